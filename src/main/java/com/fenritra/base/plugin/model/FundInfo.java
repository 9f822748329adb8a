/*
 * Read-only holder for the host's provident fund account user name, exposed through a single
 * getter.
 */
package com.fenritra.base.plugin.model;

/**
 * 宿主提供的公积金账户信息
 */
public class FundInfo {
    private String userName;

    public String getUserName() {
        return userName;
    }
}
