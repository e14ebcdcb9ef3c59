package se.melterel.contactsync.codec2;

import java.io.IOException;
import java.io.Writer;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.CoderResult;
import java.nio.charset.CodingErrorAction;

/**
 * Quoted-printable decoder that writes literal characters straight through and collects "=XX"
 * bytes, decoding them with the configured charset before the next literal character.
 */
public class QuotedPrintableDecoder extends CharacterToCharacterDecoder
{
	//------------------------------------------------- Fields
	private CharsetDecoder _decoder;
	private boolean _failOnError			= true;
	private String _repl					= "?";
	private ByteBuffer _ibuf;
	//------------------------------------------------- Constructors

	public QuotedPrintableDecoder()
	{
	}

	public void setFailOnError(boolean flag)
	{
		_failOnError = flag;
	}

	public boolean isFailingOnError()
	{
		return _failOnError;
	}

	//------------------------------------------------- Overrides
	/*
	 * Decoding: whatever can be decoded is written out now. An escape sequence
	 * that is not complete when the input runs out is saved to memory so the
	 * next run can finish it.
	 */
	@Override
	protected void doDecoding(CharBuffer reading, CharBuffer memory, Writer bufOut) throws IOException
	{
		// bSofar counts hex digits held in rb (0..2); byteStash counts '=' signs seen since the
		// last completed escape.
		int bSofar = 0, byteStash = 0;
		boolean switchFlag = false;
		boolean bail = false; // set after a soft CR so the following LF is dropped
		char c;

		// Memory holds the unfinished escape from the previous call; flipping it lets those
		// characters be read before any new input.
		memory.flip();

		// byte 'cache'
		ByteBuffer ibuf = _ibuf;

		// char decoding buffer
		CharBuffer ch = CharBuffer.allocate(64);

		char[] rb = new char[2];// hex digits following '='

		/*
		 * A '=' starts an escape; the next two characters are read into 'rb' as
		 * hex digits and the decoded byte is collected in 'ibuf'. A CR or LF
		 * while an escape is pending is a soft line break and is dropped;
		 * otherwise line breaks are written through. Any other character flushes
		 * the collected bytes and is written as is.
		 */
		while (true)
		{
			// Saved characters must be consumed before new ones so an escape split across calls is
			// rebuilt in order.
			if (memory.hasRemaining())
				c = memory.get();
			else if (reading.hasRemaining())
				c = reading.get();
			else
			{
				break;
			}

			switch (c)
			{
				case '\r':
					if (switchFlag)
					{
						// The CR of a soft break cancels the '=' that introduced it, so the escape
						// state ends once every pending '=' is used up.
						--byteStash;
						if (byteStash == 0)
							switchFlag = false;

						// With bail set, the LF that follows this CR is dropped and does not
						// cancel a second pending '='.
						bail = true;
					}
					else
						bufOut.write(c);

					break;

				case '\n':
					if (switchFlag || bail)// soft newline - leave switch so it drops nicely
					{
						if (!bail)
						{
							--byteStash;
							if (byteStash == 0)
								switchFlag = false;
						}
						else
							bail = false;// LF of a soft CR+LF
					}
					else
						bufOut.write(c);

					break;

				case '=':
					++byteStash;
					switchFlag = true;
					break;

				default:
					if (switchFlag)
					{
						// A CR or LF arriving between the two hex digits does not reset bSofar, so
						// the digits on either side of it form one byte.
						rb[bSofar++] = c;

						if (bSofar == 2)
						{
							// A non-hex digit makes Character.digit return -1, so the computed
							// code is not a plain byte value; e.g. "=C3" gives 12<<4 + 3 = 195.
							int code = (Character.digit(rb[0], 16) << 4)
									+ Character.digit(rb[1], 16);

							// Prevent buffer overflow
							if (!ibuf.hasRemaining())
							{
								// With eof false, bytes of a multi-byte character cut at the
								// 64-byte boundary stay in ibuf after compact for the next decode.
								decode(ibuf, ch, _decoder, bufOut, false);
							}

							ibuf.put((byte) code);

							switchFlag = false;
							bSofar = 0;
							byteStash = 0;
						}
					}
					else
					{
						// Pending bytes must be written before the literal so output keeps the
						// input order.
						if (ibuf.position() > 0)
							decode(ibuf, ch, _decoder, bufOut, true);

						bufOut.write(c);
					}
					break;
			}
		}

		// Memory is refilled only with the still-open escape; anything else it held was consumed
		// above.
		memory.clear();

		if (switchFlag)
		{
			// Digits are saved in reverse order, so a later run sees them as rb[1], rb[0] when
			// there are two.
			memory.put('=');
			if (bSofar > 0)
			{
				if (bSofar > 1)
				{
					memory.put(rb[1]);
				}

				memory.put(rb[0]);
			}
		}

		// Bytes of a character that is not complete yet stay in ibuf for the next run.
		if (ibuf.position() > 0)
			decode(ibuf, ch, _decoder, bufOut, false);
	}

	/**
	 * Decodes the bytes collected in buffer and writes the resulting chars; leftover bytes are
	 * kept compacted for the next call, and the decoder is reset after an eof pass so it can start
	 * again.
	 */
	private void decode(ByteBuffer buffer, CharBuffer charbuffer, CharsetDecoder decoder, Writer writer, boolean eof)
			throws IOException
	{
		CoderResult result;
		buffer.flip();
		charbuffer.clear();
		try
		{
			result = decoder.decode(buffer, charbuffer, eof);
		} catch (IllegalStateException ex)
		{
			IOException ioe = new IOException("eof=" + eof + ", ch=\"" + charbuffer + "\"");
			ioe.initCause(ex);
			throw ioe;
		}
		if (result.isError())
		{
			// Reached only when startDecoding left the decoder's default REPORT action, i.e.
			// fail-on-error is set.
			throw new IOException(result.toString() + ", eof=" + eof + ", ch=" + charbuffer);
		}
		buffer.compact();
		charbuffer.flip();
		writer.write(charbuffer.array(), charbuffer.position(), charbuffer.remaining());
		if (eof)
		{
			decoder.reset();
		}
	}

	/*
	 * Sanity check for multi-byte characters not being processed correctly.
	 */
	@Override
	protected void endDecoding(CharBuffer b, Writer out) throws IOException
	{
		if (_ibuf.position() > 0)
			decode(_ibuf, CharBuffer.allocate(64), _decoder, out, true);

		// More than one character left in memory means an escape stayed unfinished at the end of
		// input.
		if (b.flip().remaining() > 1)
		{
			throw new IOException("Decoding overflow!");
		}
	}

	@Override
	protected void startDecoding(Writer out) throws IOException
	{
		_decoder = getCharset().newDecoder();
		_ibuf = ByteBuffer.allocate(64);
		if (!_failOnError)
		{
			// A null replacement string makes bad input be dropped instead of replaced.
			final CodingErrorAction errorAction = (_repl == null) ? CodingErrorAction.IGNORE
					: CodingErrorAction.REPLACE;
			_decoder.onMalformedInput(errorAction);
			_decoder.onUnmappableCharacter(errorAction);
			if (_repl != null)
			{
				_decoder.replaceWith(_repl);
			}
		}
	}
}
