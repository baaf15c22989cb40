/*
 * Declares an empty marker interface with nothing to implement.
 */
package app.async

interface EventCallback
