/*
 * Fixes ApiResponse's type parameter to Object and adds no members of its own.
 */
package com.garterel.uang.tugas.mvp.model;

import app.request2.ApiResponse;

public class CommonEntity extends ApiResponse<Object> {
}
