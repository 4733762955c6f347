/*
 * Models a dictionary entry as a tree of typed blocks and serializes it to and from a
 * RandomAccessFile in a compact byte format. A static initializer finds every concrete nested
 * Block class by reflection and maps its typeCode field both ways; read uses that map to pick and
 * construct the class for each marker byte. Each block writes its type code with the high bit set,
 * then its own fields, then either nothing or a child count below 0x80 followed by the children.
 * This lets readChildren tell a count apart from the next block's marker. Parent links are set as
 * blocks are constructed, so reading rebuilds the tree in file order.
 */
package com.norvofen.dictionarybuilder;

import com.huges.util.raf.RAFSerializable;
import com.huges.util.raf.RAFSerializer;

import java.io.EOFException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Base class of All type blocks.
 */
public abstract class Block implements RAFSerializable<Block> {
	private static final Logger log = LoggerFactory.getLogger(Block.class);
	/**
	 * Type code to concrete class; filled once by the static initializer and only read afterwards.
	 */
	private static final Map<Byte, Class> typeCodeMap = new HashMap<Byte, Class>();
	private static final Map<Class, Byte> typeCodeReverseMap = new HashMap<Class, Byte>();
	/**
	 * Adapter for RAFSerializer users: it reads a top-level block with a null parent and writes by
	 * delegating to the block itself.
	 */
	public static RAFSerializer<Block> rafSerializer;
	
	static {
		// Register every concrete nested block class under its static typeCode field
		Class[] classList = Block.class.getDeclaredClasses();
		typeCodeMap.clear();
		typeCodeReverseMap.clear();
		// Only classes declared directly inside Block are scanned; abstract ones such as
		// TextBlock, and KeySide, which is not a Block, are skipped.
		for(Class c: classList) {
			int modifiers = c.getModifiers();
			if (Block.class.isAssignableFrom(c) && !Modifier.isAbstract(modifiers) && !Modifier.isInterface(modifiers)) {
				try {
					Field field = c.getDeclaredField("typeCode");
					Byte typeCode = field.getByte(null);
					typeCodeMap.put(typeCode, c);
					typeCodeReverseMap.put(c, typeCode);
				} catch (Exception e) {
					// A failure on one class stops the loop, so classes later in the iteration
					// stay unregistered and later fail in read as an invalid type code.
					log.error("Exception while trying to create typeCodeMap", e);
					break;
				}
			}
		}
		rafSerializer = new RAFSerializer<Block>() {
			@Override
			public Block read(RandomAccessFile raf) throws IOException {
				return Block.read(null, raf);
			}

			@Override
			public void write(RandomAccessFile raf, Block block) throws IOException {
				block.write(raf);
			}
		};
	}
	
	/**
	 * Returns null for an unregistered code; read turns that into an IOException.
	 */
	public static Class getClassFromTypeCode(byte typeCode) {
		if (typeCodeMap.containsKey(typeCode))
			return typeCodeMap.get(typeCode);
		return null;
	}
	
	/**
	 * Returns 0 for an unregistered class; none of the nested classes declares code 0, so it
	 * cannot be mistaken for a real code.
	 */
	public static byte getTypeCodeFromClass(Class<? extends Block> clazz) {
		if (typeCodeReverseMap.containsKey(clazz))
			return typeCodeReverseMap.get(clazz);
		return (byte) 0x0;
	}
	
	public static Block read(Block parent, RandomAccessFile raf) throws IOException {
		// Strips the marker bit that every write method sets. For example, MainBlock writes 1 ^
		// 0x80 = 0x81, and 0x81 ^ 0x80 gives 1. At end of file read() returns -1, which becomes
		// 127 here and fails as an invalid code.
		byte typeCode = (byte) (raf.read() ^ 0x80);
		Class cl = getClassFromTypeCode(typeCode);
		if (cl == null) {
			throw new IOException("Invalid typeCode " + typeCode);
		}
		Block block = null;
		try {
			// Every registered class must declare a public (Block, RandomAccessFile) constructor;
			// that constructor consumes the block's payload and children and links the block to
			// parent.
			Constructor cons = cl.getConstructor(new Class[]{Block.class, RandomAccessFile.class});
			block = (Block) cons.newInstance(new Object[]{parent, raf});
		} catch (Exception e) {
			// Construction failures are logged and rethrown as a plain IOException without the
			// original cause; this includes IOExceptions thrown inside the constructor, which
			// reach here wrapped by reflection.
			log.error("error while constructing block of typecode "  + typeCode, e);
			throw new IOException("error while constructing block of typecode "  + typeCode);
		}
		return block;
	}
	
	/**
	 * Reads top-level blocks from the current position until the file pointer reaches the file
	 * length. Any failure discards the blocks read so far and returns null rather than a partial
	 * list.
	 */
	public static List<Block> readBlockList(RandomAccessFile raf) {
		List<Block> blockList = new LinkedList<Block>();
		try {
			while (raf.getFilePointer() < raf.length()) {
				Block block = Block.read(null, raf);
				blockList.add(block);
			}
		} catch (IOException e) {
			if (e instanceof EOFException)
				log.error("End of file reached", e);
			else
				log.error("IOException while trying to read file ", e);
			blockList = null;
		} catch (Exception e) {
			log.error("Construction failed of block list from RandomAccessFile", e);
			blockList = null;
		}
		return blockList;
	}
	
	/**
	 * Writes blocks back to back with no count or header; readBlockList recovers them by reading
	 * until end of file.
	 */
	public static <T extends Block> void writeBlockList(List<T> blockList, RandomAccessFile raf) throws IOException {
		for(Block block: blockList) {
			block.write(raf);
		}
	}
	
	/**
	 * Transient and left out of equals and hashCode, so comparisons look down the tree, never up.
	 */
	protected transient Block parent;

	/**
	 * Holds children in insertion order, which is the order they are written and read back.
	 */
	private List<Block> children = new LinkedList<Block>();
	private final String _type;

	/**
	 * The new block appends itself to the parent's children before the subclass constructor sets
	 * or reads its own fields.
	 */
	Block(Block parent) {
		this.parent = parent;
		if (this.parent != null) {
			if (!this.parent.getChildren().contains(this))
				this.parent.addChild(this);
		}
		_type = this.getClass().getSimpleName();
	}

	/**
	 * Equality is structural, so a block equal to an existing child (same type, fields and
	 * children) is not added. Only the block's parent field is updated, so the caller must remove
	 * it from any previous parent's list.
	 */
	public void addChild(int i, Block block) {
		if (!children.contains(block)) {
			children.add(i, block);
			block.parent = this;
		}
	}

	/**
	 * Appends at the end under the same duplicate rule as the indexed overload.
	 */
	public void addChild(Block block) {
		if (!children.contains(block)) {
			children.add(block);
			block.parent = this;
		}
	}
	
	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (!(o instanceof Block)) return false;

		Block block = (Block) o;

		if (_type != null ? !_type.equals(block._type) : block._type != null)
			return false;
		if (children != null ? !children.equals(block.children) : block.children != null)
			return false;

		return true;
	}

	/**
	 * Returns the live list, so changes made through it bypass addChild's duplicate check and
	 * parent update.
	 */
	public List<Block> getChildren() {
		return children;
	}
	
	/**
	 * Scans direct children only and returns char 0 when none is a LetterEnumeratedBlock; for
	 * example, children lettered 'a' and 'c' give 'c'.
	 */
	public char getHighestLetteredBlockChild() {
		char highestLetterSoFar = 0x00;
		for(Block block: children) {
			if (block instanceof LetterEnumeratedBlock) {
				if (((LetterEnumeratedBlock) block).letter > highestLetterSoFar)
					highestLetterSoFar = ((LetterEnumeratedBlock) block).letter;
			}
		}
		return highestLetterSoFar;
	}
	
	/**
	 * Starts from 0, so it returns 0 when there is no DigitEnumeratedBlock child and ignores
	 * negative numbers; children numbered 1 and 3 give 3.
	 */
	public int getHighestNumberedBlockChild() {
		int highestNumberSoFar = 0;
		for(Block block : children) {
			if (block instanceof DigitEnumeratedBlock) {
				if (((DigitEnumeratedBlock) block).number > highestNumberSoFar)
					highestNumberSoFar = ((DigitEnumeratedBlock) block).number;
			}
		}
		return highestNumberSoFar;
	}

	public Block getParent() {
		return parent;
	}

	@Override
	public int hashCode() {
		int result = _type != null ? _type.hashCode() : 0;
		result = 31 * result + (children != null ? children.hashCode() : 0);
		return result;
	}

	/**
	 * Called by each subclass's stream constructor after its own fields are read; each child read
	 * here attaches itself to this block through its constructor.
	 */
	protected void readChildren(RandomAccessFile raf) throws IOException {
		children.clear();
		long startPos = raf.getFilePointer();
		int numChildren = raf.read();
		// A set high bit marks the next block's type code, so there is no child count here
		if ((numChildren & 0x80) != 0) {
			// Rewinds so the peeked marker is read again as the next block. At end of file read()
			// returns -1, which also has the bit set, so a childless last block ends cleanly.
			raf.seek(startPos);
			return;
		}
		// Counts run from 0 to 127, matching the limit writeChildren enforces.
		for(int i=0;i < numChildren; i++) {
			Block.read(this, raf);
		}
	}

	/**
	 * Removes by equals, so the first structurally equal child is dropped; the removed block keeps
	 * its parent field.
	 */
	public void removeChild(Block block) {
		children.remove(block);
	}
	
	/**
	 * Writes nothing when there are no children.
	 */
	protected void writeChildren(RandomAccessFile raf) throws IOException {
		if (getChildren().size() == 0) {
			return;
		}
		// A count of 0x80 or more would carry the marker bit and be read back as a type code; for
		// example, 128 children would write 0x80. The block's own code and fields are already
		// written when this throws.
		if (getChildren().size() > 0x7f) {
			log.error("More than 127 children! Cannot write!");
			throw new IOException("More children than can be written");
		}

		raf.writeByte((byte)getChildren().size());
		for(Block curChild: getChildren()) {
			curChild.write(raf);
		}
	}

	/**
	 * Carries no payload of its own; all of its content is in its children.
	 */
	public static class WordOriginBlock extends Block {
		static final byte typeCode = 11;
		public WordOriginBlock(Block parent) {
			super(parent);
		}
		
		public WordOriginBlock(Block parent, RandomAccessFile raf) throws IOException {
			super(parent);
			readChildren(raf);
		}

		@Override
		public void write(RandomAccessFile raf) throws IOException {
			// write and writeByte emit the same low byte, so either form gives the 0x80-marked
			// code.
			raf.write(typeCode ^ 0x80);
			writeChildren(raf);
		}
	}

	/**
	 * Same layout as WordOriginBlock, told apart only by its type code.
	 */
	public static class ExampleBlock extends Block {
		static final byte typeCode = 10;

		public ExampleBlock(Block parent) {
			super(parent);
		}
		
		public ExampleBlock(Block parent, RandomAccessFile raf) throws IOException {
			super(parent);
			readChildren(raf);
		}

		@Override
		public void write(RandomAccessFile raf) throws IOException {
			raf.write(typeCode ^ 0x80);
			writeChildren(raf);
		}
	}
	
	/**
	 * The payload is a modified UTF-8 keyword with a two-byte length prefix, then the homograph
	 * number in one byte.
	 */
	public static class ReferenceBlock extends Block {
		static final byte typeCode = 9;
		private String keyword;
		private int homographNumber;
		
		public ReferenceBlock(Block parent, RandomAccessFile raf) throws IOException {
			super(parent);
			keyword = raf.readUTF();
			// readByte sign-extends, so only -128 to 127 round-trip; 200 is written as 0xC8 and
			// read back as -56.
			homographNumber = raf.readByte();
			readChildren(raf);
		}

		public ReferenceBlock(Block parent, String keyword, int homographNumber) {
			super(parent);
			this.keyword = keyword;
			this.homographNumber = homographNumber;
		}

		@Override
		public boolean equals(Object o) {
			if (this == o) return true;
			if (!(o instanceof ReferenceBlock)) return false;
			if (!super.equals(o)) return false;

			ReferenceBlock that = (ReferenceBlock) o;

			if (homographNumber != that.homographNumber) return false;
			return keyword != null ? keyword.equals(that.keyword) : that.keyword == null;
		}

		public int getHomographNumber() {
			return homographNumber;
		}

		public String getKeyword() {
			return keyword;
		}

		@Override
		public int hashCode() {
			int result = super.hashCode();
			result = 31 * result + (keyword != null ? keyword.hashCode() : 0);
			result = 31 * result + homographNumber;
			return result;
		}

		@Override
		public void write(RandomAccessFile raf) throws IOException {
			raf.write(typeCode ^ 0x80);
			raf.writeUTF(keyword);
			raf.writeByte(homographNumber);
			writeChildren(raf);
		}
	}

	/**
	 * The payload is a single UTF keyword before the children.
	 */
	public static class InflectionBlock extends Block {
		static final byte typeCode = 8;
		private String keyword;

		public InflectionBlock(Block parent, RandomAccessFile raf) throws IOException {
			super(parent);
			keyword = raf.readUTF();
			readChildren(raf);
		}

		public InflectionBlock(Block parent, String keyword) {
			super(parent);
			this.keyword = keyword;
		}

		@Override
		public boolean equals(Object o) {
			if (this == o) return true;
			if (!(o instanceof InflectionBlock)) return false;
			if (!super.equals(o)) return false;

			InflectionBlock that = (InflectionBlock) o;

			return keyword != null ? keyword.equals(that.keyword) : that.keyword == null;
		}

		public String getKeyword() {
			return keyword;
		}

		@Override
		public int hashCode() {
			int result = super.hashCode();
			result = 31 * result + (keyword != null ? keyword.hashCode() : 0);
			return result;
		}

		@Override
		public void write(RandomAccessFile raf) throws IOException {
			raf.writeByte(typeCode ^ 0x80);
			raf.writeUTF(keyword);
			writeChildren(raf);
		}
	}
	
	/**
	 * Abstract, so it gets no type code; its subclasses share the text field and equality and
	 * differ only in code. Because the class name is part of equality, a NepaliTextBlock and an
	 * EnglishTextBlock with the same text are not equal.
	 */
	public static abstract class TextBlock extends Block {
		protected String text;
		
		public TextBlock(Block parent) {
			super(parent);
		}
		
		public TextBlock(Block parent, String text) {
			super(parent);
			this.text = text;
		}
		
		@Override
		public boolean equals(Object o) {
			if (this == o) return true;
			if (!(o instanceof TextBlock)) return false;
			if (!super.equals(o)) return false;

			TextBlock textBlock = (TextBlock) o;
			return text != null ? text.equals(textBlock.text) : textBlock.text == null;
		}

		public String getText() {
			return text;
		}

		@Override
		public int hashCode() {
			int result = super.hashCode();
			result = 31 * result + (text != null ? text.hashCode() : 0);
			return result;
		}
	}
	
	public static class NepaliTextBlock extends TextBlock {
		static final byte typeCode = 6;
		
		public NepaliTextBlock(Block parent, String text) {
			super(parent, text);
		}
		
		/**
		 * Uses the text-less super constructor and assigns text afterwards, because the text
		 * follows in the stream after the block has registered with its parent.
		 */
		public NepaliTextBlock(Block parent, RandomAccessFile raf) throws IOException {
			super(parent);
			text = raf.readUTF();
			readChildren(raf);
		}

		@Override
		public void write(RandomAccessFile raf) throws IOException {
			raf.writeByte(typeCode ^ 0x80);
			raf.writeUTF(text);
			writeChildren(raf);
		}
	}
	
	public static class EnglishTextBlock extends TextBlock {
		static final byte typeCode = 7;
		
		public EnglishTextBlock(Block parent, String text) {
			super(parent, text);
		}
		
		public EnglishTextBlock(Block parent, RandomAccessFile raf)
		throws IOException {
			super(parent);
			text = raf.readUTF();
			readChildren(raf);
		}

		@Override
		public void write(RandomAccessFile raf) throws IOException {
			raf.writeByte(typeCode ^ 0x80);
			raf.writeUTF(text);
			writeChildren(raf);
		}
	}

	public static class PartsOfSpeechBlock extends Block {
		static final byte typeCode = 5;
		private List<POS> partsOfSpeech = new LinkedList<POS>();

		public PartsOfSpeechBlock(Block parent, RandomAccessFile raf) throws IOException {
			super(parent);

			// High bit set: the byte itself holds a single POS ordinal; otherwise it is a count
			int len = raf.read();
			if ((len & 0x80) != 0) {
				// For example, byte 0x83 has the marker bit and holds ordinal 3 directly, while
				// 0x02 means two ordinal bytes follow. An ordinal beyond POS.values() throws
				// ArrayIndexOutOfBoundsException, which read reports as an IOException.
				partsOfSpeech.add(POS.values()[(len ^ 0x80)]);
			} else {
				for(int i=0;i<len; i++) {
					partsOfSpeech.add(POS.values()[raf.read()]);
				}
			}

			readChildren(raf);
		}

		/**
		 * Stores the caller's list itself, so later changes to that list show up in this block.
		 */
		public PartsOfSpeechBlock(Block parent, List<POS> partsOfSpeech) {
			super(parent);
			this.partsOfSpeech = partsOfSpeech;
		}

		public PartsOfSpeechBlock(Block parent, POS... partsOfSpeech) {
			super(parent);
			Collections.addAll(this.partsOfSpeech, partsOfSpeech);
		}
		
		/**
		 * Returns null when the string is not a key of POS.reverseMap.
		 */
		public static POS getFromString(String pos) {
			if (POS.reverseMap.containsKey(pos)) {
				return POS.reverseMap.get(pos);
			}
			return null;
		}

		@Override
		public boolean equals(Object o) {
			if (this == o) return true;
			if (!(o instanceof PartsOfSpeechBlock)) return false;
			if (!super.equals(o)) return false;

			PartsOfSpeechBlock that = (PartsOfSpeechBlock) o;

			return partsOfSpeech != null ? partsOfSpeech.equals(that.partsOfSpeech) : that.partsOfSpeech == null;
		}

		/**
		 * Each name is followed by a space, so the result has a trailing space and is empty for an
		 * empty list.
		 */
		public String getAllPartsOfSpeechString() {
			StringBuilder sb = new StringBuilder();
			for(POS pos: partsOfSpeech) {
				sb.append(pos.toString());
				sb.append(" ");
			}
			return sb.toString();
		}

		public List<POS> getPartsOfSpeech() {
			return partsOfSpeech;
		}

		@Override
		public int hashCode() {
			int result = super.hashCode();
			result = 31 * result + (partsOfSpeech != null ? partsOfSpeech.hashCode() : 0);
			return result;
		}

		@Override
		public void write(RandomAccessFile raf) throws IOException {
			raf.writeByte(typeCode ^ 0x80);
			// Exactly one entry uses the compact form 0x80 | ordinal, which needs an ordinal below
			// 128; an empty list writes count 0 and reads back empty.
			if (partsOfSpeech.size() == 1) {
				raf.writeByte(0x80 | partsOfSpeech.get(0).ordinal());
			} else if(partsOfSpeech.size() < 0x80) {
				// For example, ordinals 1 and 4 give the bytes 0x02 0x01 0x04.
				raf.writeByte((byte)partsOfSpeech.size());
				for(POS pos: partsOfSpeech) {
					raf.writeByte(pos.ordinal());
				}
			} else {
				log.error("Anomalous size of partOfSpeech list = " + partsOfSpeech.size());
			}
			writeChildren(raf);
		}
	}

	/**
	 * The payload is one UTF string before the children.
	 */
	public static class PronunciationBlock extends Block {
		static final byte typeCode = 4;
		private String pronunciation;

		public PronunciationBlock(Block parent, RandomAccessFile raf) throws IOException {
			super(parent);
			pronunciation = raf.readUTF();
			readChildren(raf);
		}

		public PronunciationBlock(Block parent, String pronunciation) {
			super(parent);
			this.pronunciation = pronunciation;
		}

		@Override
		public boolean equals(Object o) {
			if (this == o) return true;
			if (!(o instanceof PronunciationBlock)) return false;
			if (!super.equals(o)) return false;

			PronunciationBlock that = (PronunciationBlock) o;

			return pronunciation != null ? pronunciation.equals(that.pronunciation) : that.pronunciation == null;
		}

		public String getPronunciation() {
			return pronunciation;
		}

		@Override
		public int hashCode() {
			int result = super.hashCode();
			result = 31 * result + (pronunciation != null ? pronunciation.hashCode() : 0);
			return result;
		}

		@Override
		public void write(RandomAccessFile raf) throws IOException {
			raf.writeByte(typeCode ^ 0x80);
			raf.writeUTF(pronunciation);
			writeChildren(raf);
		}
	}

	public static class LetterEnumeratedBlock extends Block {
		static final byte typeCode = 3;
		private char letter;

		public LetterEnumeratedBlock(Block parent, RandomAccessFile raf) throws IOException {
			super(parent);
			// The letter is stored as a signed byte offset from 'a': 'c' writes 2, and 2 reads
			// back as 'c'. 'A' writes -32 as 0xE0, which readByte restores to -32, so offsets from
			// -128 to 127 round-trip.
			int num = raf.readByte();
			letter = (char)('a' + num );
			readChildren(raf);
		}

		public LetterEnumeratedBlock(Block parent, char letter) {
			super(parent);
			this.letter = letter;
		}
		
		@Override
		public boolean equals(Object o) {
			if (this == o) return true;
			if (!(o instanceof LetterEnumeratedBlock)) return false;
			if (!super.equals(o)) return false;

			LetterEnumeratedBlock that = (LetterEnumeratedBlock) o;

			return letter == that.letter;
		}

		public char getLetter() {
			return letter;
		}

		@Override
		public int hashCode() {
			int result = super.hashCode();
			result = 31 * result + (int) letter;
			return result;
		}

		@Override
		public void write(RandomAccessFile raf) throws IOException {
			raf.writeByte(typeCode ^ 0x80);
			raf.writeByte(letter - 'a');
			writeChildren(raf);
		}
	}

	public static class DigitEnumeratedBlock extends Block {
		static final byte typeCode = 2;
		private int number;

		public DigitEnumeratedBlock(Block parent, RandomAccessFile raf) throws IOException {
			super(parent);
			// One signed byte, so numbers outside -128 to 127 wrap; 130 reads back as -126.
			number = raf.readByte();
			readChildren(raf);
		}

		public DigitEnumeratedBlock(Block parent, int number) {
			super(parent);
			this.number = number;
		}

		@Override
		public boolean equals(Object o) {
			if (this == o) return true;
			if (!(o instanceof DigitEnumeratedBlock)) return false;
			if (!super.equals(o)) return false;

			DigitEnumeratedBlock that = (DigitEnumeratedBlock) o;

			return number == that.number;
		}

		public int getNumber() {
			return number;
		}

		@Override
		public int hashCode() {
			int result = super.hashCode();
			result = 31 * result + number;
			return result;
		}

		@Override
		public void write(RandomAccessFile raf) throws IOException {
			raf.writeByte(typeCode ^ 0x80);
			raf.writeByte(number);
			writeChildren(raf);
		}
	}

	/**
	 * Root of an entry: its KeySide is written first, then the children.
	 */
	public static class MainBlock extends Block {
		static final byte typeCode = 1;
		private KeySide keySide;

		public MainBlock(Block parent, RandomAccessFile raf) throws IOException {
			super(parent);
			readAll(raf);
		}

		public MainBlock(Block parent, KeySide keySide) {
			super(parent);
			this.keySide = keySide;
		}

		/**
		 * Same as the two-argument stream constructor with a null parent.
		 */
		public MainBlock(RandomAccessFile raf) throws IOException {
			super(null);
			readAll(raf);
		}

		public MainBlock(String keyword, int homographNumber, String normalizedKeyword,
						 String transliteratedKeyword, boolean hasImage) {
			super(null);
			keySide = new KeySide(keyword, homographNumber, normalizedKeyword, transliteratedKeyword,
					hasImage);
		}
		
		/**
		 * Shared by both stream constructors so the KeySide is always consumed before readChildren
		 * peeks at the next byte.
		 */
		private void readAll(RandomAccessFile raf) throws IOException {
			keySide = new KeySide(raf);
			readChildren(raf);
		}

		@Override
		public boolean equals(Object o) {
			if (this == o) return true;
			if (!(o instanceof MainBlock)) return false;
			if (!super.equals(o)) return false;

			MainBlock mainBlock = (MainBlock) o;

			return keySide != null ? keySide.equals(mainBlock.keySide) : mainBlock.keySide == null;
		}

		public KeySide getKeySide() {
			return keySide;
		}

		@Override
		public int hashCode() {
			int result = super.hashCode();
			result = 31 * result + (keySide != null ? keySide.hashCode() : 0);
			return result;
		}

		public void setKeySide(KeySide keySide) {
			this.keySide = keySide;
		}

		@Override
		public void write(RandomAccessFile raf) throws IOException {
			raf.writeByte(typeCode ^ 0x80);
			// keySide must be set before writing; a MainBlock built with a null KeySide cannot be
			// written.
			keySide.write(raf);
			writeChildren(raf);
		}
	}

	/**
	 * Fixed key data of an entry; immutable and not a Block, so it is neither registered nor
	 * framed by a type code.
	 */
	public static class KeySide {
		public final String keyword;
		public final boolean hasImage;
		public final int homographNumber;
		public final String normalizedKeyword;
		public final String transliteratedKeyword;

		/**
		 * Layout: keyword as utf-string, then one flag byte
		 * hasNormalizedKeyword:1 hasTransliteration:1 hasImage:1 homographNumber:5,
		 * then normalizedKeyword and transliteratedKeyword as utf-strings when flagged.
		 */
		public KeySide(RandomAccessFile raf) throws IOException {
			this.keyword = raf.readUTF();
			int firstByte = raf.read();
			boolean keySideHasNormalizedKeyword = (firstByte & 0x80) != 0;
			boolean keySideHasTranliteration = (firstByte & 0x40) != 0;
			hasImage = (firstByte & 0x20) != 0;
			homographNumber = firstByte & 0x1F;
			if (keySideHasNormalizedKeyword) {
				normalizedKeyword = raf.readUTF();
			} else {
				// An absent normalized keyword defaults to the keyword, matching write, which
				// omits it when the two are equal.
				normalizedKeyword = keyword;
			}

			if (keySideHasTranliteration) {
				transliteratedKeyword = raf.readUTF();
			} else {
				// An absent transliteration reads as null, so one that equaled the keyword when
				// written comes back as null.
				transliteratedKeyword = null;
			}
		}
		
		public KeySide(String keyword, int homographNumber, String normalizedKeyword,
				String transliteratedKeyword, boolean hasImage) {
			this.keyword = keyword;
			this.homographNumber = homographNumber;
			// Same defaulting as the stream constructor, so a null normalized keyword becomes the
			// keyword and round-trips unchanged.
			this.normalizedKeyword = (normalizedKeyword == null) ? keyword : normalizedKeyword;
			this.transliteratedKeyword = transliteratedKeyword;
			this.hasImage = hasImage;
		}

		@Override
		public boolean equals(Object o) {
			if (this == o) return true;
			if (!(o instanceof KeySide)) return false;

			KeySide keySide = (KeySide) o;

			if (homographNumber != keySide.homographNumber) return false;
			if (hasImage != keySide.hasImage) return false;
			if (keyword != null ? !keyword.equals(keySide.keyword) : keySide.keyword != null)
				return false;
			if (normalizedKeyword != null ? !normalizedKeyword.equals(keySide.normalizedKeyword) : keySide.normalizedKeyword != null)
				return false;
			return transliteratedKeyword != null ? transliteratedKeyword.equals(keySide.transliteratedKeyword) : keySide.transliteratedKeyword == null;
		}

		@Override
		public int hashCode() {
			int result = keyword != null ? keyword.hashCode() : 0;
			result = 31 * result + homographNumber;
			result = 31 * result + (normalizedKeyword != null ? normalizedKeyword.hashCode() : 0);
			result = 31 * result + (transliteratedKeyword != null ? transliteratedKeyword.hashCode() : 0);
			result = 31 * result + (hasImage ? 1 : 0);
			return result;
		}

		public void write(RandomAccessFile raf) throws IOException {
			raf.writeUTF(keyword);
			// Five bits hold 0 to 31; larger numbers throw after the keyword has already been
			// written.
			if (homographNumber > 0x1f) {
				String errStr = "homographNumber " + homographNumber + " too big to be serialized";
				log.error(errStr);
				throw new IOException(errStr);
			}
			// For example, homograph 2 with a differing normalized keyword, no transliteration and
			// an image gives 0x80 | 0x20 | 0x02 = 0xA2.
			int firstbyte = homographNumber;
			boolean KeySideHasNormalizedKeyword = (normalizedKeyword != null && !normalizedKeyword.equals(keyword));
			boolean KeySideHasTransliteration = (transliteratedKeyword != null && (!transliteratedKeyword.equals(keyword)));
			if (KeySideHasNormalizedKeyword) {
				firstbyte |= 0x80;
			}
			if (KeySideHasTransliteration) {
				firstbyte |= 0x40;
			}
			if (hasImage) {
				firstbyte |= 0x20;
			}
			
			raf.writeByte(firstbyte);
			if (KeySideHasNormalizedKeyword) {
				raf.writeUTF(normalizedKeyword);
			}
			if (KeySideHasTransliteration) {
				raf.writeUTF(transliteratedKeyword);
			}
		}
	}
}
