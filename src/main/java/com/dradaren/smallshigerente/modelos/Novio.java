/*
 * Serializable type with no fields; instances carry no data.
 */
package com.dradaren.smallshigerente.modelos;

import java.io.Serializable;

public class Novio implements Serializable {
}
