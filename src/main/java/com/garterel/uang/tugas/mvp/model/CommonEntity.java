package com.garterel.uang.tugas.mvp.model;

import app.request2.c;

/**
 * Adds no members of its own. Everything it carries comes from the superclass.
 */
public class CommonEntity extends c {
}
