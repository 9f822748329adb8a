/*
 * Stand-in for the apply-loan widget library's AESServer (outside code, not served by any
 * registry). Only the type is needed: the module's AESServerImp implements it and the web client
 * hands it out from getAESServer().
 */
package com.feidee.widget.applyloanwidget.utils;

public interface AESServer {
}
