/*
 * Inherits all file-sharing behavior from FileProvider without overriding anything.
 */
package com.x32.pixel.color.number.coloring.book.provider;

import androidx.core.content.FileProvider;

public class GenericFileProvider extends FileProvider {

}
