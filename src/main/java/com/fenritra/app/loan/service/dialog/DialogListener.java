/*
 * Callbacks DialogManager uses to show the pre-approval credit dialog or the PaiPai guide dialog.
 */
package com.fenritra.app.loan.service.dialog;

public interface DialogListener {

    void showPreApprovalDialog(double creditAmount);

    void showPaiPaiDialog();

}
