package com.melvalia.cutie.bean;

/**
 * An album of the puzzle's photo picker: the pickers' FileTraversal, handed to the photo grid in a Bundle.
 */
public class FileTraversal4MagicBox extends FileTraversal {
}
