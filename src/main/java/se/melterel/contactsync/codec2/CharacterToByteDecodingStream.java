/*
 * Produces decoded bytes on demand by pulling characters from a reader. start runs the decoder's
 * startDecoding hook. Each decode call then reads up to 1024 characters, passes them through
 * doDecoding and appends the resulting bytes to the inherited buffer. At end of input, endDecoding
 * runs once.
 */
package se.melterel.contactsync.codec2;

import java.io.IOException;
import java.nio.Buffer;
import java.nio.CharBuffer;

import se.melterel.contactsync.commons.DirectOutputStream;

class CharacterToByteDecodingStream extends AbstractDecodingInputStream<CharacterToByteDecoder>
{
	DirectOutputStream output;
	CharBuffer memory;
	CharBuffer input;

	private boolean closed;

	public CharacterToByteDecodingStream(CharacterToByteDecoder decoder)
	{
		super(decoder);
		// Reused scratch output; it is reset before each hook so that only fresh bytes are copied
		// out.
		output = new DirectOutputStream(1024);
		memory = CharBuffer.allocate(CharacterToCharacterDecoder.MEMORY_SIZE);
		input = CharBuffer.allocate(1024);
	}

	@Override
	protected void decode() throws IOException
	{
		if (reader != null)
		{
			((Buffer) input).clear();
			// A return of -1 marks end of input; the closed flag keeps endDecoding from running
			// again on later calls.
			if (reader.read(input) == -1)
			{
				if (!closed)
				{
					output.reset();
					decoder.endDecoding(memory, output);
					buffer.put(output.getByteArray(), output.getOffset(), output.getLength());
				}
				closed = true;
				return;
			}
			((Buffer) input).flip();
		}

		output.reset();
		decoder.doDecoding(input, memory, output);
		buffer.put(output.getByteArray(), output.getOffset(), output.getLength());
	}

	@Override
	protected void start() throws IOException
	{
		output.reset();
		decoder.startDecoding(output);
		buffer.put(output.getByteArray(), output.getOffset(), output.getLength());
	}

}
