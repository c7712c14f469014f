/*
 * Declares a public class with no members of its own.
 */
package com.evnonex.textonpic.newlaunchscreen.appsandgames;

public class VollySingleton {
}
