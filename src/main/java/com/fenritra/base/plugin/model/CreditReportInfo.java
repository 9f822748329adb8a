/*
 * Read-only holder for the host's credit report name; only a getter is exposed.
 */
package com.fenritra.base.plugin.model;

/**
 * 宿主提供的征信报告信息
 */
public class CreditReportInfo {
    private String reportName;

    public String getReportName() {
        return reportName;
    }
}
