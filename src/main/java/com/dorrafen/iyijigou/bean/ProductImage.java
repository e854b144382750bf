/*
 * Empty Serializable class with no fields or methods.
 */
package com.dorrafen.iyijigou.bean;

import java.io.Serializable;

public class ProductImage implements Serializable {
}
