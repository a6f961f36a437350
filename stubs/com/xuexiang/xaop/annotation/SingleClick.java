package com.xuexiang.xaop.annotation;

/**
 * Stand-in for XAOP's SingleClick, without the weaving that drops repeated clicks.
 */
public @interface SingleClick {
}
