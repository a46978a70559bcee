package com.quavinia.helperserver.model;

/**
 * A result about a person; Presenter reports it as "查询人物".
 */
public class Person extends Model {
}
