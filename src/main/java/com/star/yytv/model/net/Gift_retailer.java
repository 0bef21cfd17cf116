/*
 * Declares a class with no fields and no methods of its own.
 */
package com.star.yytv.model.net;

public class Gift_retailer {

}
