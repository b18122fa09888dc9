/*
 * Has no members, and its private constructor blocks instantiation.
 */
package com.norlevan;

public final class StarterKit {
    private StarterKit() {}
}
