/*
 * Adds nothing to DescuentoLinea; only the type name differs.
 */
package com.dradaren.smallshigerente.modelos;

public class Descuento extends DescuentoLinea {
}
