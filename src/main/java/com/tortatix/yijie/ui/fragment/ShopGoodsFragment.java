/*
 * Declares ShopGoodsFragment as an empty class with no fields, methods or declared supertype.
 */
package com.tortatix.yijie.ui.fragment;

public class ShopGoodsFragment {
}
