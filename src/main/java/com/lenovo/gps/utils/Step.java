/*
 * One action run when a voice clip finishes, which lets clips be chained, each step starting the
 * next.
 */
package com.lenovo.gps.utils;

public interface Step { void run(); }
