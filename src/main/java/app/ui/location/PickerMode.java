/*
 * Which list level the location picker shows: countries, regions or cities.
 */
package app.ui.location;

enum PickerMode {
    COUNTRIES,
    REGIONS,
    CITIES
}
