package com.mimevia.game_one.base;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Object kept in a save game under a one-byte id. read() consumes the stream in the order write()
 * produced it.
 */
public interface ISaveGameObject
{	
	/* Id of this object in the save game */
	byte id();
	
	/* Should this object be skipped in reading/writing */
	boolean skip();
	
	/* Should this object be manually loaded */
	boolean loadedManually();
	
	/* Write this to the stream */
	void write(OutputStream _stream) throws IOException;
	
	/* Read this from the stream */
	void read(InputStream _stream) throws IOException;
	
	/* Reset this object */
	void reset();	
}
