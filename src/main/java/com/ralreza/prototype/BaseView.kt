/*
 * Empty generic marker interface for views; it declares no members.
 */
package com.ralreza.prototype

interface BaseView<T>
