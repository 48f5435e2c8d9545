/*
 * A space as the server sends it: only Entity's id and name.
 */
package com.veldedex.domain.entity;

public class Space extends Entity {
}
