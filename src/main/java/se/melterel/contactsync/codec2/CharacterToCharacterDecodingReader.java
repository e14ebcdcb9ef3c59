/*
 * Offers decoded characters as a lazy reader. start appends whatever startDecoding writes. Each
 * decode call reads up to 1024 characters and runs doDecoding on them, appending its output to the
 * inherited buffer. When the underlying reader reports end of input, endDecoding's output is
 * appended exactly once.
 */
package se.melterel.contactsync.codec2;

import java.io.IOException;
import java.io.StringWriter;
import java.nio.Buffer;
import java.nio.CharBuffer;

class CharacterToCharacterDecodingReader extends AbstractDecodingReader<CharacterToCharacterDecoder>
{
	CharBuffer input = CharBuffer.allocate(1024);
	CharBuffer memory = CharBuffer.allocate(CharacterToCharacterDecoder.MEMORY_SIZE);

	private boolean closed;

	public CharacterToCharacterDecodingReader(CharacterToCharacterDecoder decoder)
	{
		super(decoder);
	}

	@Override
	protected void decode() throws IOException
	{
		((Buffer) input).clear();
		// A return of -1 means end of input. The closed flag ensures endDecoding runs once, even
		// if decode is called again afterwards.
		if (reader.read(input) == -1)
		{
			if (!closed)
			{
				StringWriter out = new StringWriter(input.remaining());
				decoder.endDecoding(memory, out);
				buffer.append(out.getBuffer());
			}
			closed = true;
			return;
		}
		((Buffer) input).flip();
		StringWriter out = new StringWriter(input.remaining());
		decoder.doDecoding(input, memory, out);
		buffer.append(out.getBuffer());
	}

	@Override
	protected void start() throws IOException
	{
		StringWriter out = new StringWriter(1);
		decoder.startDecoding(out);
		buffer.append(out.getBuffer());
	}
}
