package unnamed;
public class ParcelableBibleReference extends VerseRef implements android.os.Parcelable {
  public int describeContents(){return 0;} public void writeToParcel(android.os.Parcel p,int f){}
}
