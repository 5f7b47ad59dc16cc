/*
 * Stands for com.app.hubert.guide.core.Controller of NewbieGuide (not on Maven Central): the type the
 * listener copies in src/main/java/com/app/hubert name. A small replacement; no code calls into it.
 */
package com.app.hubert.guide.core;

public class Controller {
}
