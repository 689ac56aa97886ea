/*
 * Holds a raw resource's descriptor plus the offset and length of its bytes.
 */
package com.fenbezo.gamecore;

import java.io.FileDescriptor;

public class FileInfo
{
	public long length;
	public long startPos;
	public FileDescriptor fd;
}
