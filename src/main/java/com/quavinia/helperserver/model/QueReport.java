/*
 * Adds no members of its own, so it carries only the shared Model fields under its own type.
 */
package com.quavinia.helperserver.model;

public class QueReport extends Model {
}
