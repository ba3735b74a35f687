/*
 * Unchecked exception with only the default constructor, so it carries no message.
 */
package com.fenbetix.core.network;

public class NetworkException extends RuntimeException {
}
