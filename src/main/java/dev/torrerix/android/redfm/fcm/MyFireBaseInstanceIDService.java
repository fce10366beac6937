/*
 * Declares an empty class with no fields, methods or behaviour.
 */
package dev.torrerix.android.redfm.fcm;

public class MyFireBaseInstanceIDService {
}
