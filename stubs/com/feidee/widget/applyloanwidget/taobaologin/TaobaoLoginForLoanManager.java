package com.feidee.widget.applyloanwidget.taobaologin;

/**
 * Stand-in for the shopping-site login manager of the outside apply-loan widget library. The module
 * supplies none (its hook answers null), so it has no members.
 */
public class TaobaoLoginForLoanManager {
}
