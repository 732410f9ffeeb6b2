/*
 * Holds the server's home info: a list of bottom entries, each with a title and two icon strings,
 * the plain one and the chosen one. There are getters only, and each field stays null when it is
 * absent.
 */
package com.lanrenia.welfareh5sdk.data;

import java.util.List;

public class HomeInfoBean {
    private List<InfoBean> bottom;

    public List<InfoBean> getBottom() {
        return bottom;
    }

    /**
     * HomeBottomBitmapBean holds the loaded images for an entry like this.
     */
    public static class InfoBean {
        private String title;
        private String icon;
        private String chosen_icon;

        public String getTitle() {
            return title;
        }

        public String getIcon() {
            return icon;
        }

        public String getChosen_icon() {
            return chosen_icon;
        }
    }
}
