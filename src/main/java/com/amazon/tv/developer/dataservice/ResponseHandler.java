/*
 * Single-method callback through which OptInController delivers results computed on its executor.
 */
package com.amazon.tv.developer.dataservice;

@FunctionalInterface
interface ResponseHandler<T> {
    void handleResponse(T t);
}
