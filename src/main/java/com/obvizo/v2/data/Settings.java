/*
 * Reads the settings asset once into the gbsettings.sections JSON tree and answers typed questions
 * about a section by walking that tree with Jackson. Each getter goes through section,
 * subsections, subsection or pager, which use path, so a missing key or an out-of-range index
 * gives a missing node instead of throwing. The getters then turn that into a default such as an
 * empty title, false, zero or null. init must run before any getter, since they all read
 * sSections.
 */
package com.obvizo.v2.data;

import android.content.Context;
import android.graphics.Color;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.io.InputStream;

/**
 * The app's settings, read once by {@link #init(Context)} from {@value #FILE} in the assets.
 * A section id is an index into gbsettings.sections, a subsection index one into a section's
 * subsections.items.
 */
public final class Settings {

    private static final String FILE = "settings.json";

    private static JsonNode sSections;

    private Settings() {
    }

    /**
     * Synchronized, and does nothing after the first success, so every activity can call it. An
     * unreadable file ends in IllegalStateException and leaves sSections null.
     */
    public static synchronized void init(Context context) {
        if (sSections != null) {
            return;
        }
        try (InputStream in = context.getAssets().open(FILE)) {
            sSections = new ObjectMapper().readTree(in).path("gbsettings").path("sections");
        } catch (IOException e) {
            throw new IllegalStateException("Cannot read " + FILE, e);
        }
    }

    private static JsonNode section(int sectionId) {
        return sSections.path(sectionId);
    }

    private static JsonNode subsections(int sectionId) {
        return section(sectionId).path("subsections");
    }

    private static JsonNode subsection(int sectionId, int subsectionIndex) {
        return subsections(sectionId).path("items").path(subsectionIndex);
    }

    private static JsonNode pager(int sectionId) {
        return section(sectionId).path("categories").path("pager");
    }

    public static String getGbsettingsSectionsTitle(int sectionId) {
        return section(sectionId).path("title").asText();
    }

    /** "list" or "pager": how the section shows its items. */
    public static String getGbsettingsSectionsType(int sectionId) {
        return section(sectionId).path("type").asText();
    }

    /** The section's ads object, or null when it has none. */
    public static JsonNode getGbsettingsSectionsAds(int sectionId) {
        // Uses get rather than path, so an absent ads key gives null for callers to test.
        return section(sectionId).get("ads");
    }

    public static boolean getGbsettingsSectionsSubsectionsEnabled(int sectionId) {
        return subsections(sectionId).path("enabled").asBoolean();
    }

    public static int getGbsettingsSectionsSubsectionsCount(int sectionId) {
        return subsections(sectionId).path("items").size();
    }

    public static String getGbsettingsSectionsSubsectionsTitle(int sectionId, int subsectionIndex) {
        return subsection(sectionId, subsectionIndex).path("title").asText();
    }

    /** The URL of the subsection's feed, or null when the settings give none. */
    public static String getGbsettingsSectionsSubsectionsUrl(int sectionId, int subsectionIndex) {
        // textValue gives null when url is absent or is not text.
        return subsection(sectionId, subsectionIndex).path("url").textValue();
    }

    public static SettingsConstants.CategoryTemplate getGbsettingsSectionsCategoriesTemplate(int sectionId) {
        // valueOf is case-sensitive: a missing template gives NONE, but an unknown name such as
        // "circleband" throws IllegalArgumentException.
        return SettingsConstants.CategoryTemplate.valueOf(section(sectionId).path("categories").path("template").asText("NONE"));
    }

    public static int getGbsettingsSectionsCategoriesPagerOffcolor(int sectionId) {
        // Color.parseColor needs a colour string such as "#FF0000"; a missing key gives an empty
        // string, which it rejects with IllegalArgumentException.
        return Color.parseColor(pager(sectionId).path("offcolor").asText());
    }

    public static int getGbsettingsSectionsCategoriesPagerOncolor(int sectionId) {
        return Color.parseColor(pager(sectionId).path("oncolor").asText());
    }

    public static int getGbsettingsSectionsCategoriesPagerBackgroundcolor(int sectionId) {
        return Color.parseColor(pager(sectionId).path("backgroundcolor").asText());
    }

    /** From 0 (transparent) to 1 (opaque). */
    public static float getGbsettingsSectionsCategoriesPagerBackgroundopacity(int sectionId) {
        // Defaults to 1, opaque, when the key is missing.
        return (float) pager(sectionId).path("backgroundopacity").asDouble(1);
    }
}
