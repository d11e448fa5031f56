package com.dradaren.smallshigerente.modelos;

/**
 * Adds nothing to DescuentoLinea; a tip uses the discount-line shape unchanged.
 */
public class Propina extends DescuentoLinea {
}
