/*
 * Callbacks for a changed count map, and for a new price with its reduction text.
 */
package com.tortatix.yijie.listeners;

import java.util.Map;

public interface OnShoppingCartChangeListener {
    void dataChange(Map<Integer, Integer> count);
    void changeMoney(double absPrice,String reduction);
}
