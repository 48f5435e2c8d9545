/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.veldedex.appli.service;

class Hello
{
}
