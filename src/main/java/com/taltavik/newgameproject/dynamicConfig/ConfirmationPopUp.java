/*
 * An empty class with no fields, methods or behaviour of its own.
 */
package com.taltavik.newgameproject.dynamicConfig;

public class ConfirmationPopUp {
}
