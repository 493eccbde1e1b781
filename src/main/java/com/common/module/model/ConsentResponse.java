package com.common.module.model;

/**
 * The consent server's answer to a posted choice ({"isError":false,"message":...}); the app reads
 * nothing from it.
 */
public class ConsentResponse {
}
