/*
 * Empty package-private class with no fields or methods of its own.
 */
package pl.com.norsalix.exhibeon.gui;

class Marker
{
}
