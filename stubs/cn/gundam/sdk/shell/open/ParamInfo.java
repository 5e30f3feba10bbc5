/* Stand-in for the UC game SDK's ParamInfo: a plain replacement so the project's code runs; not the vendor's code. */
package cn.gundam.sdk.shell.open;

public class ParamInfo {
    private int cpId;
    private int gameId;
    private UCOrientation orientation;

    public void setCpId(int cpId) { this.cpId = cpId; }

    public int getCpId() { return cpId; }

    public void setGameId(int gameId) { this.gameId = gameId; }

    public int getGameId() { return gameId; }

    public void setOrientation(UCOrientation orientation) { this.orientation = orientation; }
}
