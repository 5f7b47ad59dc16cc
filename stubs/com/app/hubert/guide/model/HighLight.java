/*
 * Stands for com.app.hubert.guide.model.HighLight of NewbieGuide (not on Maven Central): the list
 * element type in src/main/java/com/app/hubert/guide/model/GuidePage.java. A small replacement; no
 * code calls it.
 */
package com.app.hubert.guide.model;

public interface HighLight {
}
