package syratia;

public class ApiResponse {

    @ApiFieldName("code")
    public int code;

    @ApiFieldName("data")
    public ResponseData data;

    @ApiFieldName("msg")
    public String msg;
}
