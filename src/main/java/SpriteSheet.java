/*
 * Loads a binary sprite description and its images, then draws animation frames and reports their
 * bounds and hit boxes. loadPath stores the data path, derives the image folder and parses the
 * tables with readData. loadImages must follow: it fetches the named images, optionally swaps
 * names and filters pixels, then createClippedImages pre-cuts regions according to
 * GameConfig.imageMode. The tables chain together: an action lists frame indices, a frame lists
 * parts with x and y offsets and region indices, and a region names an image index, a source
 * rectangle and a transform. drawFrame, getFrameBounds, getBounds and getBoxes all walk that
 * chain, and replaceImages swaps one image after loading.
 */
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// Sprite / Animation Data 
public final class SpriteSheet {

	/**
	 * Per frame, one type byte per hit box; getBoxes filters on it, with a requested type of 0
	 * matching every box.
	 */
	private byte[][] boxType;
	/**
	 * Per region, a MIDP transform value that is XORed with flip bits before a region is cut or
	 * drawn.
	 */
	private byte[] transform;
	private Image[] clippedImages; // Cụm hình ảnh đã cắt
	private String[] replacedNames; // hình ảnh được thay thế
	private String basePath; // đường dẫn của hình ảnh
	private Image[] alternateImages;// Bộ hình ảnh khác
	/**
	 * regionX, regionY, regionW and regionH are parallel per-region arrays giving the source
	 * rectangle inside the image selected by imageIndex.
	 */
	private short[] regionW;
	private Image[] sourceImages; // Cụm hình ảnh gốc
	/**
	 * Holds {minX, minY, width, height} over all frames, filled on the first call to getBounds.
	 */
	private short[] cachedBounds; // Khung đường viền đã nhớ
	/**
	 * Expected value of the third byte of the data; readData rejects any other value.
	 */
	private byte formatVersion = 1;
	/**
	 * Per action, the list of frame indices into frameOffsetX, frameOffsetY, partIndex and the box
	 * tables.
	 */
	private short[][] actionFrames;
	private short[][] boxY;

	private boolean flipVertical; // Đảo dọc
	private short[][] frameOffsetY; // Phần bù hoạt hình Y
	private short[] regionH;

	/**
	 * Filled only by buildFadedImages and drawn when renderMode is 2.
	 */
	public Image[] fadedImages; // Mờ nhạt Set

	private short[] imageIndex; // chỉ mục hình ảnh
	private short[][] frameOffsetX; // Phần bù hoạt hình X
	private short[] regionX;
	private short[][] boxH;

	private short[][] boxW;
	private String[] replacementNames;// Hình ảnh để thay thế

	/**
	 * Per frame, the region index for each part; it is parallel to frameOffsetX and frameOffsetY.
	 */
	private short[][] partIndex; // phần hình ảnh
	private short[] regionY;
	private boolean flipHorizontal; // Lật ngang
	private String[] imageNames;// Tên mảng

	/**
	 * In image mode 0 it picks the image set to draw from: 0 for source, 1 for alternate, 2 for
	 * faded.
	 */
	public byte renderMode;
	private short[][] boxX;
	private String currentImageName;
	public String path;

	/**
	 * Two sheets match only when the normalized paths are equal and both the replaced-name and
	 * replacement-name arrays agree. For each pair, both null counts as equal, exactly one null as
	 * different, and otherwise the entries are compared in order.
	 */
	public final boolean matches(String otherPath, String[] otherReplaced, String[] otherReplacements) {
		String path = ArrayUtil.normalizePath(otherPath);
		String myPath = ArrayUtil.normalizePath(this.path);
		// Prints both normalized paths as a diagnostic before comparing them.
		System.out.println(new StringBuffer("So s\u00e1nh").append(path).append("v\u00e0").append(myPath).toString());
		if (path.equals(myPath)) {
			boolean matchA = true;
			boolean matchB = true;

			if (otherReplaced == null && this.replacedNames == null) {
				matchA = true;
			} else if (otherReplaced == null && this.replacedNames != null) {
				matchA = false;
			} else if (otherReplaced != null && this.replacedNames == null) {
				matchA = false;
			} else {
				matchA = true;
				try {
					// Only the other array's length bounds the loop. An index beyond this sheet's
					// array throws and is caught below as a mismatch, and a null entry in the
					// other array does the same.
					for (int i = 0; otherReplaced != null && i < otherReplaced.length; i++) {
						if (!otherReplaced[i].equals(this.replacedNames[i])) {
							matchA = false;
							break;
						}
					}
				} catch (Exception _ex) {
					matchA = false;
				}
			}

			// The replacement arrays are checked only when the replaced names already agree;
			// otherwise matchB keeps its initial true, but matchA alone decides the result.
			if (matchA) {
				if (otherReplacements == null && this.replacementNames == null) {
					matchB = true;
				} else if (otherReplacements == null && this.replacementNames != null) {
					matchB = false;
				} else if (otherReplacements != null && this.replacementNames == null) {
					matchB = false;
				} else {
					matchB = true;
					try {
						for (int i = 0; otherReplacements != null && i < otherReplacements.length; i++) {
							if (!otherReplacements[i].equals(this.replacementNames[i])) {
								matchB = false;
								break;
							}
						}
					} catch (Exception _ex) {
						matchB = false;
					}
				}
			}

			if (!matchA || !matchB) {
				return false;
			} else {
				return true;
			}
		} else {
			return false;
		}
	}

	/**
	 * Works only in image mode 0 and only after loadImages has set sourceImages. It builds one
	 * translucent copy of each source image for renderMode 2, and the two parameters are not read.
	 */
	public final void buildFadedImages(int i, int j) {
		if (GameConfig.imageMode == 0 && this.sourceImages != null) {
			this.fadedImages = new Image[this.sourceImages.length];
			for (int k = 0; k < this.sourceImages.length; k++) {
				int[] pixels = new int[this.sourceImages[k].getWidth() * this.sourceImages[k].getHeight()];
				this.sourceImages[k].getRGB(pixels, 0, this.sourceImages[k].getWidth(), 0, 0,
						this.sourceImages[k].getWidth(), this.sourceImages[k].getHeight());

				// scale alpha to 80%
				for (int l = 0; l < pixels.length; l++) {
					// For example, 0xFF336699 gives alpha 255 and rgb 0x336699. 255 * 80 / 100 =
					// 204, so the pixel becomes 0xCC336699.
					int alpha = pixels[l] >> 24 & 0xff;
					int rgb = pixels[l] & 0xffffff;

					// The scaled alpha stays within 0 to 204, so shifting it back to the top byte
					// and adding rgb cannot carry into other channels.
					pixels[l] = (alpha * 80 / 100 << 24) + rgb;
				}

				this.fadedImages[k] = Image.createRGBImage(pixels, this.sourceImages[k].getWidth(),
						this.sourceImages[k].getHeight(), true);
			}
		}
	}

	/**
	 * Runs only at the end of loadImages, once sourceImages and the flip flags are set. It
	 * produces one clipped image per region, indexed like regionX, for modes 1 and 2.
	 */
	private void createClippedImages() {
		if (GameConfig.imageMode > 0) {
			this.clippedImages = new Image[this.regionX.length];

			for (int i = 0; i < this.regionX.length; i++) {
				if (this.sourceImages[this.imageIndex[i]] != null) {
					int j = 0;
					// The load-time flips form a bit mask: horizontal adds 2 and vertical adds 1.
					// For example, transform 0 with a horizontal flip becomes 0 ^ 2 = 2, which is
					// TRANS_MIRROR.
					if (this.flipHorizontal) {
						j += 2;
					}

					if (this.flipVertical) {
						j++;
					}

					try {
						if (GameConfig.imageMode == 1) {
							// In mode 1 a region whose combined transform is 0 keeps a null slot,
							// and drawFrame then draws it with drawRegion from the source image.
							if ((this.transform[i] ^ j) > 0) {
								this.clippedImages[i] = Image.createImage(this.sourceImages[this.imageIndex[i]],
										this.regionX[i], this.regionY[i], this.regionW[i], this.regionH[i],
										this.transform[i] ^ j);
							}
						} else if (GameConfig.imageMode == 2) {
							// In mode 2 every region is cut, because the sources are released
							// afterwards and drawFrame then draws only clipped images.
							this.clippedImages[i] = Image.createImage(this.sourceImages[this.imageIndex[i]],
									this.regionX[i], this.regionY[i], this.regionW[i], this.regionH[i],
									this.transform[i] ^ j);
						}
					} catch (Exception e) {
						// Image.createImage throws when the rectangle exceeds the source. The log
						// reports the region and the source width and height, naming the
						// replacement when the image came from one. The loop continues, and that
						// slot stays null.
						if (this.replacedNames != null) {
							for (int k = 0; k < this.replacedNames.length; k++) {
								if (ArrayUtil.sameName(this.replacedNames[k], this.imageNames[this.imageIndex[i]])) {
									System.out
											.println(new StringBuffer(String.valueOf(this.replacedNames[k]))
													.append("\u0111\u01b0\u1ee3c thay th\u1ebf b\u1edfi").append(this.replacementNames[k])
													.append("L\u1ed7i c\u1eaft b\u1ea3n \u0111\u1ed3, c\u1eaft ph\u1ea1m vi b\u1ea3n \u0111\u1ed3").append(this.regionX[i])
													.append(",").append(this.regionY[i]).append(",")
													.append(this.regionW[i]).append(",").append(this.regionH[i])
													.append("V\u01b0\u1ee3t qu\u00e1 chi\u1ec1u r\u1ed9ng v\u00e0 chi\u1ec1u cao c\u1ee7a h\u00ecnh \u1ea3nh")
													.append(this.sourceImages[this.imageIndex[i]].getWidth())
													.append(",")
													.append(this.sourceImages[this.imageIndex[i]].getHeight())
													.toString());
								}
							}
						} else {
							System.out.println(new StringBuffer(String.valueOf(this.imageNames[this.imageIndex[i]]))
									.append("L\u1ed7i c\u1eaft b\u1ea3n \u0111\u1ed3, c\u1eaft ph\u1ea1m vi b\u1ea3n \u0111\u1ed3").append(this.regionX[i]).append(",")
									.append(this.regionY[i]).append(",").append(this.regionW[i]).append(",")
									.append(this.regionH[i]).append("V\u01b0\u1ee3t qu\u00e1 chi\u1ec1u r\u1ed9ng v\u00e0 chi\u1ec1u cao c\u1ee7a h\u00ecnh \u1ea3nh")
									.append(this.sourceImages[this.imageIndex[i]].getWidth()).append(",")
									.append(this.sourceImages[this.imageIndex[i]].getHeight()).toString());
						}

						e.printStackTrace();
					}
				}
			}

			// Dropping the sources means later drawing in mode 2 depends entirely on
			// clippedImages.
			if (GameConfig.imageMode == 2) {
				this.sourceImages = null;
			}
		}
	}

	/**
	 * A null dir keeps any existing basePath, or else uses the folder of path; for example,
	 * "/sprites/hero.dat" gives "/sprites/". A dir starting with "/" is used as is, and any other
	 * dir is appended to that folder, so "fx" gives "/sprites/fx". Every result gets a trailing
	 * slash.
	 */
	private void setBasePath(String dir) {
		if (dir == null) {
			if (this.basePath == null) {
				int i = this.path.lastIndexOf('/');
				this.basePath = this.path.substring(0, i + 1);
			}
		} else if (dir.startsWith("/")) {
			this.basePath = dir;
		} else {
			int i1 = this.path.lastIndexOf('/');
			this.basePath = new StringBuffer(String.valueOf(this.path.substring(0, i1 + 1))).append(dir).toString();
		}

		if (!this.basePath.endsWith("/")) {
			this.basePath = new StringBuffer(String.valueOf(this.basePath)).append("/").toString();
		}
	}

	public final int getActionCount() {
		if (this.actionFrames != null) {
			return this.actionFrames.length;
		} else {
			return 0;
		}
	}

	/**
	 * Returns {x, y, width, height} enclosing every part of one frame, or null when either index
	 * is out of range. The running minimum and maximum start at 0, so the box always contains the
	 * origin.
	 */
	public final short[] getFrameBounds(int indexOfAction, int indexOfFrame) {
		short[] bounds = null;
		if (this.actionFrames != null && indexOfAction < this.actionFrames.length && indexOfAction >= 0
				&& this.actionFrames[indexOfAction] != null && indexOfFrame < this.actionFrames[indexOfAction].length
				&& indexOfFrame >= 0) {
			short indexOfX = 0;
			short indexOfY = 0;
			short indexOfW = 0;
			short indexOfH = 0;
			// The action stores a frame number, which selects the part lists used below.
			short indexOfData = this.actionFrames[indexOfAction][indexOfFrame];
			for (int j = 0; this.frameOffsetX[indexOfData] != null
					&& j < this.frameOffsetX[indexOfData].length; j++) {
				if (indexOfX > this.frameOffsetX[indexOfData][j]) {
					indexOfX = this.frameOffsetX[indexOfData][j];
				}

				// The right edge of a part is its offset plus its region width. For example,
				// offsets -10 and 5 with widths 20 and 8 give a minimum of -10 and a maximum of
				// 13, so the width is 23.
				if (indexOfW < this.frameOffsetX[indexOfData][j] + this.regionW[this.partIndex[indexOfData][j]]) {
					indexOfW = (short) (this.frameOffsetX[indexOfData][j]
							+ this.regionW[this.partIndex[indexOfData][j]]);
				}
			}

			for (int k = 0; this.frameOffsetY[indexOfData] != null
					&& k < this.frameOffsetY[indexOfData].length; k++) {
				if (indexOfY > this.frameOffsetY[indexOfData][k]) {
					indexOfY = this.frameOffsetY[indexOfData][k];
				}

				if (indexOfH < this.frameOffsetY[indexOfData][k] + this.regionH[this.partIndex[indexOfData][k]]) {
					indexOfH = (short) (this.frameOffsetY[indexOfData][k]
							+ this.regionH[this.partIndex[indexOfData][k]]);
				}
			}

			// Width and height are the extents measured from the minimum, cast to short.
			bounds = new short[] { indexOfX, indexOfY, (short) (indexOfW - indexOfX), (short) (indexOfH - indexOfY) };
		}

		return bounds;
	}

	/**
	 * Parses the big-endian tables in order: version, image names, regions, frames, boxes,
	 * actions. Each section starts with a short count, and a count of 0 or less skips its body and
	 * leaves that field untouched. It returns false on a version mismatch or a read failure,
	 * possibly with some fields already filled.
	 */
	private boolean readData(byte[] data) {
		ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(data);
		DataInputStream dataInputStream = new DataInputStream(byteArrayInputStream);
		try {
			byte[] header = new byte[2];
			// The first two bytes are skipped unchecked.
			dataInputStream.read(header);
			byte indexOfR = dataInputStream.readByte();
			if (indexOfR != formatVersion)
			{
				return false;
			}
			
			// The names are read with readUTF, so each one carries its own two-byte length prefix.
			short indexOfC = dataInputStream.readShort();
			if (indexOfC > 0) {
				this.imageNames = new String[indexOfC];
				for (int k = 0; k < indexOfC; k++) {
					this.imageNames[k] = dataInputStream.readUTF();
				}
			}
			
			// Four flag bytes follow the count and apply to every region. Each flag picks a short
			// (value 1) or an unsigned byte for x, y, w and h.
			short indexOfI = dataInputStream.readShort();
			if (indexOfI > 0) {
				this.imageIndex = new short[indexOfI];
				this.regionX = new short[indexOfI];
				this.regionY = new short[indexOfI];
				this.regionW = new short[indexOfI];
				this.regionH = new short[indexOfI];
				this.transform = new byte[indexOfI];
				// 1 = field stored as short, otherwise as unsigned byte
				byte[] regionFlags = new byte[4];
				dataInputStream.read(regionFlags);
				for (int l = 0; l < indexOfI; l++) {
					// Image indices are widened to a short only when there are more than 255
					// names, since a byte can address at most 256.
					if (indexOfC > 255) {
						this.imageIndex[l] = dataInputStream.readShort();
					} else {
						// Masking with 0xff reads the byte as unsigned, so 0xC8 becomes 200 rather
						// than -56.
						this.imageIndex[l] = (short) (dataInputStream.readByte() & 0xff);
					}
					if (regionFlags[0] == 1) {
						this.regionX[l] = dataInputStream.readShort();
					} else {
						this.regionX[l] = (short) (dataInputStream.readByte() & 0xff);
					}
					if (regionFlags[1] == 1) {
						this.regionY[l] = dataInputStream.readShort();
					} else {
						this.regionY[l] = (short) (dataInputStream.readByte() & 0xff);
					}
					if (regionFlags[2] == 1) {
						this.regionW[l] = dataInputStream.readShort();
					} else {
						this.regionW[l] = (short) (dataInputStream.readByte() & 0xff);
					}
					if (regionFlags[3] == 1) {
						this.regionH[l] = dataInputStream.readShort();
					} else {
						this.regionH[l] = (short) (dataInputStream.readByte() & 0xff);
					}
					this.transform[l] = dataInputStream.readByte();
				}
			}
			
			// Frames use three flag bytes for x offset, y offset and region index. The offsets in
			// byte form are signed, so they can place parts left of or above the anchor.
			short indexOfF = dataInputStream.readShort();
			if (indexOfF > 0) {
				byte[] offsetFlags = new byte[3];
				dataInputStream.read(offsetFlags);
				this.frameOffsetX = new short[indexOfF][];
				this.frameOffsetY = new short[indexOfF][];
				this.partIndex = new short[indexOfF][];
				for (int i2 = 0; i2 < indexOfF; i2++) {
					short indexOfJ = dataInputStream.readShort();
					if (indexOfJ > 0) {
						this.frameOffsetX[i2] = new short[indexOfJ];
						this.frameOffsetY[i2] = new short[indexOfJ];
						this.partIndex[i2] = new short[indexOfJ];
						for (int j2 = 0; j2 < indexOfJ; j2++) {
							if (offsetFlags[0] == 1) {
								this.frameOffsetX[i2][j2] = dataInputStream.readShort();
							} else {
								// Without a mask the byte stays signed; for example, 0xF6 becomes
								// -10.
								this.frameOffsetX[i2][j2] = dataInputStream.readByte();
							}
							if (offsetFlags[1] == 1) {
								this.frameOffsetY[i2][j2] = dataInputStream.readShort();
							} else {
								this.frameOffsetY[i2][j2] = dataInputStream.readByte();
							}
							if (offsetFlags[2] == 1) {
								this.partIndex[i2][j2] = dataInputStream.readShort();
							} else {
								this.partIndex[i2][j2] = (short) (dataInputStream.readByte() & 0xff);
							}
						}
					}
				}
			}
			
			// Here the four flag bytes come after the arrays are sized, but still before any
			// per-frame data. Box x and y are signed, while width and height are unsigned in byte
			// form.
			short indexOfB = dataInputStream.readShort();
			if (indexOfB > 0) {
				this.boxX = new short[indexOfB][];
				this.boxY = new short[indexOfB][];
				this.boxW = new short[indexOfB][];
				this.boxH = new short[indexOfB][];
				this.boxType = new byte[indexOfB][];
				byte[] boxFlags = new byte[4];
				dataInputStream.read(boxFlags);
				// Box tables are indexed by frame number, the same index used for frameOffsetX.
				for (int k2 = 0; k2 < this.boxX.length; k2++) {
					short indexOfK = dataInputStream.readShort();
					if (indexOfK > 0) {
						this.boxX[k2] = new short[indexOfK];
						this.boxY[k2] = new short[indexOfK];
						this.boxW[k2] = new short[indexOfK];
						this.boxH[k2] = new short[indexOfK];
						this.boxType[k2] = new byte[indexOfK];
						for (int l2 = 0; l2 < indexOfK; l2++) {
							if (boxFlags[0] == 1) {
								this.boxX[k2][l2] = dataInputStream.readShort();
							} else {
								this.boxX[k2][l2] = dataInputStream.readByte();
							}
							if (boxFlags[1] == 1) {
								this.boxY[k2][l2] = dataInputStream.readShort();
							} else {
								this.boxY[k2][l2] = dataInputStream.readByte();
							}
							if (boxFlags[2] == 1) {
								this.boxW[k2][l2] = dataInputStream.readShort();
							} else {
								this.boxW[k2][l2] = (short) (dataInputStream.readByte() & 0xff);
							}
							if (boxFlags[3] == 1) {
								this.boxH[k2][l2] = dataInputStream.readShort();
							} else {
								this.boxH[k2][l2] = (short) (dataInputStream.readByte() & 0xff);
							}
							this.boxType[k2][l2] = dataInputStream.readByte();
						}
					}
				}
			}
			
			// A single flag byte decides whether every stored frame number is a short (value 1) or
			// an unsigned byte.
			short indexOfA = dataInputStream.readShort();
			if (indexOfA > 0) {
				this.actionFrames = new short[indexOfA][];
				byte indexOfR2 = dataInputStream.readByte();
				for (int i3 = 0; i3 < indexOfA; i3++) {
					short indexOfL = dataInputStream.readShort();
					if (indexOfL > 0) {
						this.actionFrames[i3] = new short[indexOfL];
						for (int j3 = 0; j3 < indexOfL; j3++) {
							if (indexOfR2 == 1) {
								this.actionFrames[i3][j3] = dataInputStream.readShort();
							} else {
								this.actionFrames[i3][j3] = (short) (dataInputStream.readByte() & 0xff);
							}
						}
					}
				}
				// Both branches succeed, so a file with no actions still loads; actionFrames then
				// stays null and drawFrame prints a warning.
				return true;
			} else {
				return true;
			}
		} catch (IOException ioException) {
			IOException ioException1 = ioException;
			ioException1.printStackTrace();
			return false;
		}
	}

	/**
	 * Returns 0 for missing actions, for an index at or past the end, or for an action with no
	 * frames.
	 */
	public final int getFrameCount(int indexOfAction) {
		if (this.actionFrames != null && indexOfAction < this.actionFrames.length) {
			if (this.actionFrames[indexOfAction] != null) {
				return this.actionFrames[indexOfAction].length;
			} else {
				return 0;
			}
		} else {
			return 0;
		}
	}

	/**
	 * Same min/max scan as getFrameBounds, but over every frame in the file rather than one action
	 * frame, so the origin is again always inside.
	 */
	public final short[] getBounds() {
		// The bounds are computed once and the same array is returned afterwards, so a caller
		// writing into it changes what later calls see.
		if (this.cachedBounds == null) {
			short indexOfX = 0;
			short indexOfY = 0;
			short indexOfMX = 0;
			short indexOfMY = 0;

			for (int j = 0; this.frameOffsetX != null && j < this.frameOffsetX.length; j++) {
				for (int i = 0; this.frameOffsetX[j] != null
						&& i < this.frameOffsetX[j].length; i++) {
					if (indexOfX > this.frameOffsetX[j][i]) {
						indexOfX = this.frameOffsetX[j][i];
					}

					if (indexOfMX < this.frameOffsetX[j][i] + this.regionW[this.partIndex[j][i]]) {
						indexOfMX = (short) (this.frameOffsetX[j][i] + this.regionW[this.partIndex[j][i]]);
					}
				}

				for (int i1 = 0; this.frameOffsetY[j] != null
						&& i1 < this.frameOffsetY[j].length; i1++) {
					if (indexOfY > this.frameOffsetY[j][i1]) {
						indexOfY = this.frameOffsetY[j][i1];
					}

					if (indexOfMY < this.frameOffsetY[j][i1] + this.regionH[this.partIndex[j][i1]]) {
						indexOfMY = (short) (this.frameOffsetY[j][i1] + this.regionH[this.partIndex[j][i1]]);
					}
				}
			}

			this.cachedBounds = new short[] { indexOfX, indexOfY, (short) (indexOfMX - indexOfX),
					(short) (indexOfMY - indexOfY) };
		}

		return this.cachedBounds;
	}

	public final String[] getImageNames() {
		return this.imageNames;
	}

	/**
	 * Returns hit boxes of one action frame, shifted to (x, y), as a flat array of x, y, w, h
	 * quadruples. It returns null when the indices are invalid, the frame has no boxes, or no box
	 * matches type.
	 */
	public final short[] getBoxes(int action, int frame, int x, int y, int type, boolean flip) {
		short[] boxes = null;
		if (this.actionFrames != null && action < this.actionFrames.length && action >= 0 && this.actionFrames[action] != null
				&& frame < this.actionFrames[action].length && frame >= 0) {
			// The box tables are indexed by this frame number, not by the frame's position within
			// the action.
			short indexOfF = this.actionFrames[action][frame];
			if (this.boxX != null && indexOfF < this.boxX.length && this.boxX[indexOfF] != null) {
				for (int j = 0; j < this.boxX[indexOfF].length; j++) {
					boolean hasBox = false;
					if (type == 0) {
						hasBox = true;
					} else if (type == this.boxType[indexOfF][j]) {
						hasBox = true;
					}

					if (hasBox) {
						// The array grows by four slots per matching box by copying, so with two
						// matches the result has length 8.
						if (boxes == null) {
							boxes = new short[4];
						} else {
							short[] grown = new short[boxes.length + 4];
							System.arraycopy(boxes, 0, grown, 0, boxes.length);
							boxes = grown;
						}

						// A flip mirrors the box around x. For example, boxX 5 and width 10 at x
						// 100 give a left edge of 85 instead of 105.
						if (flip) {
							boxes[boxes.length - 4] = (short) (
									-(this.boxX[indexOfF][j] + this.boxW[indexOfF][j]) + x);
						} else {
							boxes[boxes.length - 4] = (short) (this.boxX[indexOfF][j] + x);
						}

						boxes[boxes.length - 3] = (short) (this.boxY[indexOfF][j] + y);
						boxes[boxes.length - 2] = this.boxW[indexOfF][j];
						boxes[boxes.length - 1] = this.boxH[indexOfF][j];
					}
				}

				return boxes;
			} else {
				return boxes;
			}
		} else {
			return boxes;
		}
	}

	/**
	 * Must run after a successful loadPath, because it needs imageNames, basePath and the region
	 * tables. It loads one source image per name, applies any name swaps and filters, records the
	 * flips, and then cuts clipped images.
	 */
	public final void loadImages(String dir, String[] replaced, String[] replacements, int[] fromValues, int[] toValues,
			int maskLevel, boolean flipHorizontal, boolean flipVertical, int root) {
		// Clearing first means drawFrame in modes 1 and 2 has nothing pre-cut from an earlier load
		// while this one runs.
		this.clippedImages = null;
		if (this.imageNames == null) {
			return;
		} else {
			this.setBasePath(dir);
			this.replacedNames = replaced;
			this.replacementNames = replacements;
			this.flipHorizontal = flipHorizontal;
			this.flipVertical = flipVertical;
			this.sourceImages = new Image[this.imageNames.length];
			for (int k = 0; k < this.imageNames.length; k++) {
				String s = this.imageNames[k];
				// With replaced, names are swapped by exact match against replaced[l]. Without it,
				// replacements are positional, so replacements[k] replaces name k when present.
				if (replaced != null) {
					for (int l = 0; replaced != null && l < replaced.length; l++) {
						if (replaced[l].equals(this.imageNames[k])) {
							s = replacements[l];
							break;
						}
					}
				} else if (replacements != null && k < replacements.length && replacements[k] != null) {
					s = replacements[k];
				}

				// Plain loading is used only when no color mapping is asked for and maskLevel is
				// outside 0 to 99; otherwise the raw bytes are fetched so the filters can rewrite
				// them.
				if (toValues == null && (maskLevel < 0 || maskLevel >= 100)) {
					this.sourceImages[k] = ResourceLoader
							.loadImage(new StringBuffer(String.valueOf(this.basePath)).append(s).toString(), root);
				} else {
					byte[] bytes = ResourceLoader
							.loadBytes(new StringBuffer(String.valueOf(this.basePath)).append(s).toString(), root);
					if (bytes != null) {
						if (toValues != null) {
							bytes = ImageFilter.applyRegion(bytes, fromValues, toValues);
						}

						// The mask is applied for any non-negative level, including 100 and above
						// when a color mapping forced this branch.
						if (maskLevel >= 0) {
							bytes = ImageFilter.applyMask(bytes, maskLevel);
						}

						this.sourceImages[k] = ArrayUtil.toImage(bytes);
					}
				}
				// A missing image leaves a null slot. Region cutting and drawing skip null
				// sources, so only the log reports it.
				if (this.sourceImages[k] == null) {
					System.out.println(
							new StringBuffer("Av loadImagesKh\u00f4ng t\u00ecm th\u1ea5y h\u00ecnh \u1ea3nh\uff1a").append(this.basePath).append(s)
									.toString());
				}
			}

			// Clipping must come after all sources and flip flags are set, since it reads both.
			this.createClippedImages();
			return;
		}
	}

	/**
	 * Draws each part of the selected frame anchored at (x, y), flipping horizontally when flip is
	 * set. Invalid indices print a message and draw nothing, and an exception while drawing is
	 * caught and logged.
	 */
	public final void drawFrame(Graphics g, int indexOfAction, int indexOfFrame, int x, int y, boolean flip) {
		int drawY = 0;
		int drawX = 0;

		// A missing frameOffsetX returns silently, while the other failure cases below print which
		// index was out of range.
		if (this.actionFrames == null || this.frameOffsetX == null) {
			return;
		} else if (indexOfAction < this.actionFrames.length
				&& this.actionFrames[indexOfAction] != null
				&& indexOfFrame < this.actionFrames[indexOfAction].length) {
			short indexOfF = this.actionFrames[indexOfAction][indexOfFrame];
			short partIndex = 0;
			try {
				int i = 0;

				// The loop ends through the return once every part is drawn. It also ends if the
				// frame's part list is null, with nothing drawn.
				while (this.frameOffsetX[indexOfF] != null) {
					if (i >= this.frameOffsetX[indexOfF].length) {
						return;
					}

					// When flipped, the x offset is negated and the anchor becomes RIGHT, so the
					// part's right edge sits at x minus the offset.
					if (flip) {
						drawX = (short) (-this.frameOffsetX[indexOfF][i] + x);
					} else {
						drawX = (short) (this.frameOffsetX[indexOfF][i] + x);
					}

					drawY = (short) (this.frameOffsetY[indexOfF][i] + y);
					partIndex = this.partIndex[indexOfF][i];
					int flipBits = 0;
					int anchorFlags = 0;
					// 16 is TOP, and 4 or 8 picks LEFT or RIGHT. The flip bit 2 is XORed into the
					// region's transform for drawRegion.
					if (flip) {
						anchorFlags = 8;
						flipBits += 2;
					} else {
						anchorFlags = 4;
					}

					// The name is stored so the catch block can report which image was being
					// drawn.
					this.currentImageName = this.imageNames[this.imageIndex[partIndex]];
					// Mode 0 draws every part with drawRegion from the set chosen by renderMode.
					// Nothing is drawn when the chosen set is null.
					if (GameConfig.imageMode == 0) {
						if (this.sourceImages != null) {
							if (this.renderMode == 0) {
								if (this.sourceImages[this.imageIndex[partIndex]] != null) {
									g.drawRegion(this.sourceImages[this.imageIndex[partIndex]],
											this.regionX[partIndex], this.regionY[partIndex],
											this.regionW[partIndex], this.regionH[partIndex],
											this.transform[partIndex] ^ flipBits, drawX, drawY, 16 | anchorFlags);
								}
							} else if (this.renderMode == 1 && this.alternateImages != null) {
								g.drawRegion(this.alternateImages[this.imageIndex[partIndex]],
										this.regionX[partIndex], this.regionY[partIndex],
										this.regionW[partIndex], this.regionH[partIndex],
										this.transform[partIndex] ^ flipBits, drawX, drawY, 16 | anchorFlags);
							} else if (this.renderMode == 2 && this.fadedImages != null) {
								g.drawRegion(this.fadedImages[this.imageIndex[partIndex]],
										this.regionX[partIndex], this.regionY[partIndex],
										this.regionW[partIndex], this.regionH[partIndex],
										this.transform[partIndex] ^ flipBits, drawX, drawY, 16 | anchorFlags);
							}
						}
					} else if (GameConfig.imageMode == 1) {
						// In mode 1 a pre-cut image already contains its transform and load-time
						// flips, so only the anchor follows the flip. Parts without one fall back
						// to drawRegion.
						if (this.clippedImages != null && this.clippedImages[partIndex] != null) {
							g.drawImage(this.clippedImages[partIndex], drawX, drawY, 16 | anchorFlags);
						} else if (this.sourceImages[this.imageIndex[partIndex]] != null) {
							g.drawRegion(this.sourceImages[this.imageIndex[partIndex]],
									this.regionX[partIndex], this.regionY[partIndex],
									this.regionW[partIndex], this.regionH[partIndex],
									this.transform[partIndex] ^ flipBits, drawX, drawY, 16 | anchorFlags);
						}
					} else if (GameConfig.imageMode == 2) {
						// In mode 2 there is no fallback, because the sources were released after
						// cutting.
						if (this.clippedImages != null && this.clippedImages[partIndex] != null) {
							g.drawImage(this.clippedImages[partIndex], drawX, drawY, 16 | anchorFlags);
						}
					}
					i++;
				}

			} catch (Exception e) {
				// The log reports the frame index, the image name and the region rectangle of the
				// part that failed.
				e.printStackTrace();
				System.out.println(new StringBuffer(String.valueOf(this.path)).append("c\u1ee7a")
						.append(indexOfFrame).append("l\u1ed7i khung").toString());
				System.out.println(new StringBuffer(String.valueOf(this.path)).append("c\u1ee7a")
						.append(indexOfFrame).append("T\u00ean h\u00ecnh \u1ea3nh l\u1ed7i c\u1eaft khung=")
						.append(this.currentImageName).toString());
				System.out.println(new StringBuffer(String.valueOf(this.path)).append("c\u1ee7a")
						.append(indexOfFrame).append("Ph\u1ea1m vi c\u1eaft l\u1ed7i khungx=").append(this.regionX[partIndex])
						.append(",y=").append(this.regionY[partIndex]).append(",w=")
						.append(this.regionW[partIndex]).append(",h=").append(this.regionH[partIndex])
						.toString());
				return;
			}
		} else if (this.actionFrames != null) {
			if (indexOfAction >= this.actionFrames.length) {
				System.out.println(new StringBuffer("S\u1ed1 h\u00e0nh \u0111\u1ed9ng").append(indexOfAction).append("ngo\u00e0i gi\u1edbi h\u1ea1n")
						.append(this.actionFrames.length - 1).toString());
				return;
			} else if (this.actionFrames[indexOfAction] == null) {
				System.out.println(
						new StringBuffer("S\u1ed1 h\u00e0nh \u0111\u1ed9ng").append(indexOfAction).append("kh\u00f4ng c\u00f3 khung").toString());
				return;
			} else if (indexOfFrame >= this.actionFrames[indexOfAction].length) {
				System.out.println(new StringBuffer("s\u1ed1 khung").append(indexOfFrame).append("ngo\u00e0i gi\u1edbi h\u1ea1n")
						.append(this.actionFrames[indexOfAction].length - 1).toString());
				return;
			} else {
				return;
			}
		} else {
			System.out.println("kh\u00f4ng c\u00f3 h\u00e0nh \u0111\u1ed9ng \u0111\u1ec3 ch\u01a1i");
			return;
		}
	}

	/**
	 * Loads and parses a sprite data file, returning false when it is absent or cannot be parsed.
	 * It must precede loadImages, which relies on basePath and the tables.
	 */
	public final boolean loadPath(String dataPath) {
		// path is assigned first because setBasePath(null) derives the image folder from it.
		this.path = dataPath;
		// The bytes come from ResourceLoader under GameConfig.resourceRoot when packed files are
		// enabled, and from ArrayUtil.readFileBytes otherwise.
		byte[] bytes = GameConfig.usePackedFiles
				? ResourceLoader
						.loadBytes(
								dataPath,
								GameConfig.resourceRoot)
				: ArrayUtil.readFileBytes(dataPath);
		if (bytes == null) {
			System.out.println(new StringBuffer(String.valueOf(dataPath)).append("kh\u00f4ng t\u1ed3n t\u1ea1i").toString());
			return false;
		} else {
			// A null dir keeps any basePath already set and otherwise uses the data file's folder;
			// loadImages may later override it.
			this.setBasePath(null);
			if (bytes != null) {
				return this.readData(bytes);
			} else {
				System.out.println(new StringBuffer(String.valueOf(dataPath)).append("t\u1eadp tin kh\u00f4ng \u0111\u01b0\u1ee3c t\u00ecm th\u1ea5y").toString());
				return false;
			}
		}
	}

	/**
	 * Swaps the image behind each target name for the file at the same index in replacements. It
	 * needs loadImages to have run, and it only refreshes the image store the current mode draws
	 * from.
	 */
	public final void replaceImages(String[] targets, String[] replacements) {
		if (targets == null || replacements == null) {
			return;
		} else {
			for (int k = 0; k < targets.length; k++) {
				int index = -1;
				// The first name matched by ArrayUtil.sameName wins, so duplicate names leave
				// later entries unchanged.
				for (int i = 0; i < this.imageNames.length; i++) {
					if (ArrayUtil.sameName(this.imageNames[i], targets[k])) {
						index = i;
						break;
					}
				}

				if (index >= 0) {
					// Mode 1 mirrors createClippedImages by creating clipped images only for a
					// nonzero transform; both modes re-apply the load-time flips.
					int flipV = this.flipVertical ? 1 : 0;
					if (GameConfig.imageMode == 1) {
						Image image = ResourceLoader.loadImage(new StringBuffer(String.valueOf(this.basePath)).append(replacements[k])
								.toString());
						// parts without a transform are drawn from the source image
						this.sourceImages[index] = image;
						for (int j = 0; j < this.imageIndex.length; j++) {
							if (this.imageIndex[j] == index) {
								if (this.flipHorizontal) {
									if ((this.transform[j] ^ 2 ^ flipV) > 0) {
										this.clippedImages[j] = Image.createImage(image, this.regionX[j], this.regionY[j],
												this.regionW[j], this.regionH[j], this.transform[j] ^ 2 ^ flipV);
									}
								} else if ((this.transform[j] ^ flipV) > 0) {
									this.clippedImages[j] = Image.createImage(image, this.regionX[j], this.regionY[j],
											this.regionW[j], this.regionH[j], this.transform[j] ^ flipV);
								}
							}
						}
					} else if (GameConfig.imageMode == 2) {
						// The new image is used only to cut regions; sourceImages is not updated
						// because mode 2 no longer keeps sources.
						Image image = ResourceLoader.loadImage(new StringBuffer(String.valueOf(this.basePath)).append(replacements[k])
								.toString());
						for (int l = 0; l < this.imageIndex.length; l++) {
							if (this.imageIndex[l] == index) {
								if (this.flipHorizontal) {
									this.clippedImages[l] = Image.createImage(image, this.regionX[l], this.regionY[l],
											this.regionW[l], this.regionH[l], this.transform[l] ^ 2 ^ flipV);
								} else {
									this.clippedImages[l] = Image.createImage(image, this.regionX[l], this.regionY[l],
											this.regionW[l], this.regionH[l], this.transform[l] ^ flipV);
								}
							}
						}
					} else if (GameConfig.imageMode == 0) {
						// Mode 0 draws straight from sourceImages, so replacing the entry is
						// enough.
						this.sourceImages[index] = ResourceLoader.loadImage(new StringBuffer(String.valueOf(this.basePath)).append(replacements[k])
								.toString());
					}
				} else {
					// A target that matches no image name is logged and skipped, and the remaining
					// targets are still processed.
					System.out.println(new StringBuffer("Kh\u00f4ng t\u00ecm th\u1ea5y s\u1ef1 thay th\u1ebf").append(targets[k]).toString());
				}
			}

			return;
		}
	}
}
