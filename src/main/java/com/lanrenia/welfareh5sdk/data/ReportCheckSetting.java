/*
 * Two public booleans, report_role and report_pay, false until set.
 */
package com.lanrenia.welfareh5sdk.data;

public class ReportCheckSetting {
    public boolean report_role;
    public boolean report_pay;
}
