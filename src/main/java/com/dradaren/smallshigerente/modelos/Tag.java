package com.dradaren.smallshigerente.modelos;

/**
 * Adds nothing to Etiqueta; it is a second type with the same members.
 */
public class Tag extends Etiqueta {
}
