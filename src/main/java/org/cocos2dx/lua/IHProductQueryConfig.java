package org.cocos2dx.lua;

/**
 * One product of a config-driven product query as Lua sends it (JSON): the product id, its price
 * and its product type index.
 */
public class IHProductQueryConfig {
    public String productid;
    public String price;
    public int ptype;
}
