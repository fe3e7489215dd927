/*
 * Package-private holder pairing a File with an int status.
 */
package com.cyvolia.download.file;

import java.io.File;

class PendingFile {
    File file;
    int status;
}
