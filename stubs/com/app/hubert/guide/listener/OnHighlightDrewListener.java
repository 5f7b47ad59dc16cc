/*
 * Stands for com.app.hubert.guide.listener.OnHighlightDrewListener of NewbieGuide (not on Maven
 * Central): the field type in src/main/java/com/app/hubert/guide/model/HighlightOptions.java. A small
 * replacement; no code calls it.
 */
package com.app.hubert.guide.listener;

public interface OnHighlightDrewListener {
}
