/*
 * One public boolean; GameHelper.paySuccess logs it and treats a null bean as false.
 */
package com.lanrenia.welfareh5sdk.data;

public class ReportJudgeBean {
    public boolean report;
}
