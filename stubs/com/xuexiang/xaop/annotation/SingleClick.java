package com.xuexiang.xaop.annotation;

/**
 * Stand-in for XAOP's SingleClick: the annotation only; its weaving needs a build plug-in.
 */
public @interface SingleClick {
}
