/*
 * Holds one word with all its content in public fields, and flattens it into a Parcel and back.
 * The fields, the long constructor, the Parcel constructor and writeToParcel all list the same 34
 * values in the same order. The two Parcel methods must keep that order exactly, since a Parcel
 * carries no names. A field added to the class has to be added to both Parcel methods, in the same
 * position, or every field read after it shifts. The getters only return the public fields, which
 * stay writable.
 */
package com.talnoria.newtoeicvoca.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One word of the course, as read from the vocas table. Parcelable so that word lists travel in
 * intent extras between the study, test and word-list screens.
 */
public class Voca implements Parcelable {
    /**
     * Row id, returned by getId.
     */
    public int _id;
    /**
     * Day number the word belongs to, together with its position within that day.
     */
    public int day;
    public int seq;
    /**
     * From here on every field is a String; the Parcel code carries null strings, so an empty slot
     * survives the trip.
     */
    public String word;
    /**
     * Meanings come in numbered pairs of type and value; a word has at most two of each kind.
     */
    public String wholeMeaningType1;
    public String wholeMeaningValue1;
    public String wholeMeaningType2;
    public String wholeMeaningValue2;
    /**
     * Second group of meaning pairs, in the same type/value pattern as the one above.
     */
    public String partialMeaningType1;
    public String partialMeaningValue1;
    public String partialMeaningType2;
    public String partialMeaningValue2;
    /**
     * Image reference and a study tip, kept as plain strings.
     */
    public String img;
    public String tip;
    /**
     * Related words come in triples of word, type and value, two of each relation, for
     * derivatives, antonyms and synonyms alike.
     */
    public String derivativeMeaningWord1;
    public String derivativeMeaningType1;
    public String derivativeMeaningValue1;
    public String derivativeMeaningWord2;
    public String derivativeMeaningType2;
    public String derivativeMeaningValue2;
    /**
     * Antonym triples, in the same word/type/value layout as the derivatives.
     */
    public String antonymMeaningWord1;
    public String antonymMeaningType1;
    public String antonymMeaningValue1;
    public String antonymMeaningWord2;
    public String antonymMeaningType2;
    public String antonymMeaningValue2;
    /**
     * Synonym triples, in the same layout again.
     */
    public String synonymMeaningWord1;
    public String synonymMeaningType1;
    public String synonymMeaningValue1;
    public String synonymMeaningWord2;
    public String synonymMeaningType2;
    public String synonymMeaningValue2;
    /**
     * An example sentence and its Korean form.
     */
    public String example;
    public String exampleKor;

    /**
     * Thirty-four positional arguments, thirty-one of them Strings. Swapping two String arguments
     * still compiles but stores values in the wrong fields, so callers must follow this order.
     */
    public Voca(int _id, int day, int seq, String word,
            String wholeMeaningType1,
            String wholeMeaningValue1,
            String wholeMeaningType2,
            String wholeMeaningValue2,
            String partialMeaningType1,
            String partialMeaningValue1,
            String partialMeaningType2,
            String partialMeaningValue2,
            String img,
            String tip,
            String derivativeMeaningWord1,
            String derivativeMeaningType1,
            String derivativeMeaningValue1,
            String derivativeMeaningWord2,
            String derivativeMeaningType2,
            String derivativeMeaningValue2,
            String antonymMeaningWord1,
            String antonymMeaningType1,
            String antonymMeaningValue1,
            String antonymMeaningWord2,
            String antonymMeaningType2,
            String antonymMeaningValue2,
            String synonymMeaningWord1,
            String synonymMeaningType1,
            String synonymMeaningValue1,
            String synonymMeaningWord2,
            String synonymMeaningType2,
            String synonymMeaningValue2,
            String example,
            String exampleKor) {
        this._id = _id;
        this.day = day;
        this.seq = seq;
        this.word = word;
        this.wholeMeaningType1 = wholeMeaningType1;
        this.wholeMeaningValue1 = wholeMeaningValue1;
        this.wholeMeaningType2 = wholeMeaningType2;
        this.wholeMeaningValue2 = wholeMeaningValue2;
        this.partialMeaningType1 = partialMeaningType1;
        this.partialMeaningValue1 = partialMeaningValue1;
        this.partialMeaningType2 = partialMeaningType2;
        this.partialMeaningValue2 = partialMeaningValue2;
        this.img = img;
        this.tip = tip;
        this.derivativeMeaningWord1 = derivativeMeaningWord1;
        this.derivativeMeaningType1 = derivativeMeaningType1;
        this.derivativeMeaningValue1 = derivativeMeaningValue1;
        this.derivativeMeaningWord2 = derivativeMeaningWord2;
        this.derivativeMeaningType2 = derivativeMeaningType2;
        this.derivativeMeaningValue2 = derivativeMeaningValue2;
        this.antonymMeaningWord1 = antonymMeaningWord1;
        this.antonymMeaningType1 = antonymMeaningType1;
        this.antonymMeaningValue1 = antonymMeaningValue1;
        this.antonymMeaningWord2 = antonymMeaningWord2;
        this.antonymMeaningType2 = antonymMeaningType2;
        this.antonymMeaningValue2 = antonymMeaningValue2;
        this.synonymMeaningWord1 = synonymMeaningWord1;
        this.synonymMeaningType1 = synonymMeaningType1;
        this.synonymMeaningValue1 = synonymMeaningValue1;
        this.synonymMeaningWord2 = synonymMeaningWord2;
        this.synonymMeaningType2 = synonymMeaningType2;
        this.synonymMeaningValue2 = synonymMeaningValue2;
        this.example = example;
        this.exampleKor = exampleKor;
    }

    /**
     * Reads three ints, then thirty-one strings, in the same order as writeToParcel writes them.
     * Any difference in order or count misreads every later field.
     */
    protected Voca(Parcel in) {
        _id = in.readInt();
        day = in.readInt();
        seq = in.readInt();
        word = in.readString();
        wholeMeaningType1 = in.readString();
        wholeMeaningValue1 = in.readString();
        wholeMeaningType2 = in.readString();
        wholeMeaningValue2 = in.readString();
        partialMeaningType1 = in.readString();
        partialMeaningValue1 = in.readString();
        partialMeaningType2 = in.readString();
        partialMeaningValue2 = in.readString();
        img = in.readString();
        tip = in.readString();
        derivativeMeaningWord1 = in.readString();
        derivativeMeaningType1 = in.readString();
        derivativeMeaningValue1 = in.readString();
        derivativeMeaningWord2 = in.readString();
        derivativeMeaningType2 = in.readString();
        derivativeMeaningValue2 = in.readString();
        antonymMeaningWord1 = in.readString();
        antonymMeaningType1 = in.readString();
        antonymMeaningValue1 = in.readString();
        antonymMeaningWord2 = in.readString();
        antonymMeaningType2 = in.readString();
        antonymMeaningValue2 = in.readString();
        synonymMeaningWord1 = in.readString();
        synonymMeaningType1 = in.readString();
        synonymMeaningValue1 = in.readString();
        synonymMeaningWord2 = in.readString();
        synonymMeaningType2 = in.readString();
        synonymMeaningValue2 = in.readString();
        example = in.readString();
        exampleKor = in.readString();
    }

    /**
     * Android looks up this field by its name, CREATOR, to rebuild Voca objects from a Parcel, for
     * example a word list read from intent extras.
     */
    public static final Creator<Voca> CREATOR = new Creator<Voca>() {
        @Override
        public Voca createFromParcel(Parcel in) {
            return new Voca(in);
        }

        @Override
        public Voca[] newArray(int size) {
            // Gives an empty array of the requested size, for unparcelling arrays.
            return new Voca[size];
        }
    };

    @Override
    public int describeContents() {
        // Zero because no file descriptors are written.
        return 0;
    }

    /**
     * The write order here is the contract that the Parcel constructor reads back.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The three ints go first, as the Parcel constructor expects.
        dest.writeInt(_id);
        dest.writeInt(day);
        dest.writeInt(seq);
        // Strings follow in field-declaration order, from word to exampleKor.
        dest.writeString(word);
        dest.writeString(wholeMeaningType1);
        dest.writeString(wholeMeaningValue1);
        dest.writeString(wholeMeaningType2);
        dest.writeString(wholeMeaningValue2);
        dest.writeString(partialMeaningType1);
        dest.writeString(partialMeaningValue1);
        dest.writeString(partialMeaningType2);
        dest.writeString(partialMeaningValue2);
        dest.writeString(img);
        dest.writeString(tip);
        dest.writeString(derivativeMeaningWord1);
        dest.writeString(derivativeMeaningType1);
        dest.writeString(derivativeMeaningValue1);
        dest.writeString(derivativeMeaningWord2);
        dest.writeString(derivativeMeaningType2);
        dest.writeString(derivativeMeaningValue2);
        dest.writeString(antonymMeaningWord1);
        dest.writeString(antonymMeaningType1);
        dest.writeString(antonymMeaningValue1);
        dest.writeString(antonymMeaningWord2);
        dest.writeString(antonymMeaningType2);
        dest.writeString(antonymMeaningValue2);
        dest.writeString(synonymMeaningWord1);
        dest.writeString(synonymMeaningType1);
        dest.writeString(synonymMeaningValue1);
        dest.writeString(synonymMeaningWord2);
        dest.writeString(synonymMeaningType2);
        dest.writeString(synonymMeaningValue2);
        // The last two values written, and so the last two read back.
        dest.writeString(example);
        dest.writeString(exampleKor);
    }

    /**
     * Returns the row id held in _id.
     */
    public int getId() {
        return _id;
    }

    public int getDay() {
        return day;
    }

    public int getSeq() {
        return seq;
    }

    public String getWord() {
        return word;
    }

    /**
     * The getters below are plain reads of the public fields; writes still go straight to the
     * fields.
     */
    public String getWholeMeaningType1() {
        return wholeMeaningType1;
    }

    public String getWholeMeaningValue1() {
        return wholeMeaningValue1;
    }

    public String getWholeMeaningType2() {
        return wholeMeaningType2;
    }

    public String getWholeMeaningValue2() {
        return wholeMeaningValue2;
    }

    public String getImg() {
        return img;
    }

    public String getTip() {
        return tip;
    }

    /**
     * Returns the word of the first derivative triple; its type and value have their own getters.
     */
    public String getDerivativeMeaningWord1() {
        return derivativeMeaningWord1;
    }

    public String getDerivativeMeaningType1() {
        return derivativeMeaningType1;
    }

    public String getDerivativeMeaningValue1() {
        return derivativeMeaningValue1;
    }

    public String getDerivativeMeaningWord2() {
        return derivativeMeaningWord2;
    }

    public String getDerivativeMeaningType2() {
        return derivativeMeaningType2;
    }

    public String getDerivativeMeaningValue2() {
        return derivativeMeaningValue2;
    }

    /**
     * Antonym getters, in the same triple order as the fields.
     */
    public String getAntonymMeaningWord1() {
        return antonymMeaningWord1;
    }

    public String getAntonymMeaningType1() {
        return antonymMeaningType1;
    }

    public String getAntonymMeaningValue1() {
        return antonymMeaningValue1;
    }

    public String getAntonymMeaningWord2() {
        return antonymMeaningWord2;
    }

    public String getAntonymMeaningType2() {
        return antonymMeaningType2;
    }

    public String getAntonymMeaningValue2() {
        return antonymMeaningValue2;
    }

    /**
     * Synonym getters, likewise in triple order.
     */
    public String getSynonymMeaningWord1() {
        return synonymMeaningWord1;
    }

    public String getSynonymMeaningType1() {
        return synonymMeaningType1;
    }

    public String getSynonymMeaningValue1() {
        return synonymMeaningValue1;
    }

    public String getSynonymMeaningWord2() {
        return synonymMeaningWord2;
    }

    public String getSynonymMeaningType2() {
        return synonymMeaningType2;
    }

    public String getSynonymMeaningValue2() {
        return synonymMeaningValue2;
    }

    /**
     * The example sentence; getExampleKor below returns its Korean form.
     */
    public String getExample() {
        return example;
    }

    /**
     * Last field of the Parcel order as well.
     */
    public String getExampleKor() {
        return exampleKor;
    }
}
