/*
 * Empty common supertype that several beans here extend; it adds no state.
 */
package com.dalvevia.app.bean;

public class BaseBean {
}
