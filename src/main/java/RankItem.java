import javax.microedition.lcdui.Graphics;

/**
 * A row of the rank list: rank, name and score of a row of ChallengeRankManager.getRankRows();
 * the player's own row stands out.
 */
final class RankItem {
	private int row;

	RankItem(int row) {
		this.row = row;
	}

	void draw(Graphics g, int x, int y, int width) {
		String[] columns = ChallengeRankManager.getRankRows()[row];
		boolean own = ArrayUtil.parseLevel(columns[0]) == ChallengeRankManager.getYourRank();
		g.setColor(own ? 0xc34141 : 0xffffff);
		g.drawString(columns[0], x + 10, y, Graphics.TOP | Graphics.LEFT);
		g.drawString(columns[1], x + 10 + ArrayUtil.font.stringWidth("999 "), y,
				Graphics.TOP | Graphics.LEFT);
		g.drawString(columns[2], x + width - 10, y, Graphics.TOP | Graphics.RIGHT);
	}
}
