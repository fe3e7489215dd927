/*
 * Empty package-private class; it declares no members.
 */
package com.cyvolia.download.file;

class DownloadStub {
}
